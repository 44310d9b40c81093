/*
 * Passes every signal it receives on to the ReadDeviceIdPanel's own listeners, after calling
 * EventThread.check.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import event.EventThread;

final class ForwardingListener implements Listener {
    private ReadDeviceIdPanel panel;

    ForwardingListener(ReadDeviceIdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        EventThread.check();
        this.panel.listeners.fireEvent(signal);
    }
}
