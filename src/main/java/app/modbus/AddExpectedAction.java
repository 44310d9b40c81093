/*
 * The Add button of the ReadDeviceIdPanel: adds the object chosen in the expected ID field to the
 * expected objects, with an empty value that matches any value received, and selects it.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddExpectedAction implements ActionListener {
    private ReadDeviceIdPanel panel;

    AddExpectedAction(ReadDeviceIdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        final int id = this.panel.selectedRow;
        this.panel.expectedTable.addValue(id);
        this.panel.expectedTable.selectKey(id);
        this.panel.updateExpectedIds();
        this.panel.updateButtons(false);
    }
}
