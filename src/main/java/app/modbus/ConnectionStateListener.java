/*
 * Runs when activation finishes. It records success on the runner, calls three runner helpers in
 * order, then shows the main window. The start task fires only if autoStart is still set after the
 * target check.
 */
package app.modbus;

import app.register.ActivationCallback;

final class ConnectionStateListener implements ActivationCallback {
    private ActivationRequest request;

    ConnectionStateListener(ActivationRequest request) {
        this.request = request;
    }

    @Override
    public final void activated(boolean success) {
        this.request.runner.activated = success;
        this.request.runner.createWindow();
        this.request.runner.createMenus();
        this.request.runner.showTitle();
        this.request.runner.frame.setVisible(true);
        // A failed check against the request target clears autoStart, so the start task is not
        // triggered below.
        if (!this.request.runner.loadConfig(this.request.target)) {
            this.request.runner.autoStart = false;
        }
        if (this.request.runner.autoStart) {
            this.request.runner.startTask.trigger();
        }
    }
}
