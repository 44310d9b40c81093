/*
 * Passes every change of a WriteCoilPanel field on to the panel's own listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class WriteCoilEditListener implements Listener {
    private final WriteCoilPanel panel;

    WriteCoilEditListener(WriteCoilPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        this.panel.listeners.fireEvent(signal);
    }
}
