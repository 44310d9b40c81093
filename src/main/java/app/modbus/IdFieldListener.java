/*
 * Marks an object ID field of the ReadDeviceIdPanel, the object ID of the request or the ID of an
 * expected object, while its text is not a hex object ID from 0 to ff. An empty expected ID means
 * that no object is chosen and is not marked.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import gui.Gui;
import gui.ValueField;

final class IdFieldListener implements Listener {
    private ReadDeviceIdPanel panel;

    IdFieldListener(ReadDeviceIdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final ValueField field = (ValueField) signal.getSource();
        final String text = (String) field.getValue();
        if (parseId(text) < 0 && !(field == this.panel.expectedIdField && text.trim().isEmpty())) {
            field.setBackground(Gui.ERROR_COLOR);
        }
    }

    /** The object ID a hex text gives, or -1 if it gives none. */
    static int parseId(String text) {
        try {
            final int id = Integer.parseInt(text.trim(), 16);
            return id <= 255 ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
