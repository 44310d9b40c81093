/*
 * Passes every change of a WriteRegistersPanel's slave ID or values on to the panel's own
 * listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class WriteRegistersEditListener implements Listener {
    private final WriteRegistersPanel panel;

    WriteRegistersEditListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        this.panel.listeners.fireEvent(signal);
    }
}
