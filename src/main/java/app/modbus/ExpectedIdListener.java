/*
 * Follows the expected ID field of the ReadDeviceIdPanel: the object whose hex ID is typed or
 * picked there becomes the one that Add and Delete act on, and its row is selected in the expected
 * table if it has one. An ID that is not hex 0 to ff is reported on the status log.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import gui.StatusReporter;

final class ExpectedIdListener implements Listener {
    private ReadDeviceIdPanel panel;
    private StatusReporter            log;

    ExpectedIdListener(ReadDeviceIdPanel panel, StatusReporter log) {
        this.panel = panel;
        this.log = log;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final String text = this.panel.expectedIdField.getValue();
        final int id = IdFieldListener.parseId(text);
        if (id < 0 && !text.trim().isEmpty()) {
            this.log.showError("Object ID: Must be a hex integer in the range 0..ff");
        }
        this.panel.selectedRow = id;
        if (id >= 0) {
            this.panel.expectedTable.selectKey(id);
        }
        this.panel.updateButtons(false);
    }
}
