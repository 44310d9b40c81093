/*
 * Shows a WriteRegistersPanel's values in the radix chosen.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class WriteRegistersRadixListener implements Listener {
    private final WriteRegistersPanel panel;

    WriteRegistersRadixListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final Integer radix = (Integer) this.panel.radixField.getValue();
        if (radix != null) {
            this.panel.tableModel.setRadix(radix.intValue());
        }
        // The same event object is forwarded, so the panel's listeners see the original source.
        this.panel.listeners.fireEvent(signal);
    }
}
