/*
 * Keeps the ReadDeviceIdPanel in step when the expected table's selection moves. It records the
 * newly selected row and puts the matching ID into the expected ID field. The panel is refreshed
 * in every case.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import gui.StatusReporter;

final class ExpectedSelectionListener implements Listener {
    private ReadDeviceIdPanel panel;
    private StatusReporter            log;

    ExpectedSelectionListener(ReadDeviceIdPanel panel, StatusReporter log) {
        this.panel = panel;
        this.log = log;
    }

    @Override
    public final void handle(ValueEvent signal) {
        // A flagged signal also puts a fixed message on the status log.
        if (signal.isAdjusting()) {
            this.log.showMessage("DI4");
        }
        final int index;
        // With no selection (-1) or the same row as before, it only refreshes; selectedRow and the
        // ID field stay as they are.
        if ((index = this.panel.expectedTable.getSelectedKey()) < 0
                || index == this.panel.selectedRow) {
            this.panel.updateButtons(false);
            return;
        }
        this.panel.selectedRow = index;
        this.panel.expectedIdField.setValue(ConformityTable.formatId(index));
        this.panel.updateButtons(false);
    }
}
