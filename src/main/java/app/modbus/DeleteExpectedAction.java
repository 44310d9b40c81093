/*
 * The Delete button of the ReadDeviceIdPanel: removes the object chosen in the expected ID field
 * from the expected objects.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteExpectedAction implements ActionListener {
    private ReadDeviceIdPanel panel;

    DeleteExpectedAction(ReadDeviceIdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.expectedTable.removeValue(this.panel.selectedRow);
        this.panel.updateExpectedIds();
        this.panel.updateButtons(false);
    }
}
