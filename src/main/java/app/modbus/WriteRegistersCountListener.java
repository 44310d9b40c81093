/*
 * Gives a WriteRegistersPanel's table as many rows as the count typed, once it is valid.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class WriteRegistersCountListener implements Listener {
    private final WriteRegistersPanel panel;

    WriteRegistersCountListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final Integer count = (Integer) this.panel.countField.getValue();
        if (count != null) {
            this.panel.tableModel.setRowCount(count.intValue());
        }
        this.panel.listeners.fireEvent(signal);
    }
}
