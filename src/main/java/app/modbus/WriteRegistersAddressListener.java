/*
 * Numbers a WriteRegistersPanel's table rows from the address typed, once it is valid.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class WriteRegistersAddressListener implements Listener {
    private final WriteRegistersPanel panel;

    WriteRegistersAddressListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final Integer address = (Integer) this.panel.addressField.getValue();
        if (address != null) {
            this.panel.tableModel.setStartAddress(address.intValue());
        }
        this.panel.listeners.fireEvent(signal);
    }
}
