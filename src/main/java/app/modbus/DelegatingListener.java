/*
 * Passes every signal it receives on to the SettingsPanel's listeners, after calling
 * EventThread.check.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import event.EventThread;

final class DelegatingListener implements Listener {
    private SettingsPanel panel;

    DelegatingListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        EventThread.check();
        this.panel.listeners.fireEvent(signal);
    }
}
