/*
 * Passes every signal it receives on to the SettingsPanel's listeners, after calling
 * StartupCheck.check.
 */
package app.modbus;

import app.event.Listener;
import app.event.Signal;
import app.event.StartupCheck;

final class DelegatingListener implements Listener {
    private SettingsPanel panel;

    DelegatingListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(Signal signal) {
        StartupCheck.check();
        this.panel.listeners.fire(signal);
    }
}
