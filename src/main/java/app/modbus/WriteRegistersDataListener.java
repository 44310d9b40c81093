/*
 * Renumbers a WriteRegistersPanel's table rows when the slave's address map changes.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

/**
 * Ignores the event's content and fetches the address map afresh from the connection each time.
 * Unlike the panel's other listeners, it fires nothing to the panel's own listeners.
 */
final class WriteRegistersDataListener implements Listener {
    private final WriteRegistersPanel panel;
    private final CommandContext context;

    WriteRegistersDataListener(WriteRegistersPanel panel, CommandContext context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public final void handle(ValueEvent signal) {
        this.panel.tableModel.setAddressing(
                this.context.getConnection().getModbusContext().getAddressing());
    }
}
