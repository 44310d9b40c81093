/*
 * Passes every signal it receives on to the ReadDeviceIdPanel's own listeners, after calling
 * StartupCheck.check.
 */
package app.modbus;

import app.event.Listener;
import app.event.Signal;
import app.event.StartupCheck;

final class ForwardingListener implements Listener {
    private ReadDeviceIdPanel panel;

    ForwardingListener(ReadDeviceIdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(Signal signal) {
        StartupCheck.check();
        this.panel.listeners.fire(signal);
    }
}
