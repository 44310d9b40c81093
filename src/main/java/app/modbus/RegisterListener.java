/*
 * On each unflagged signal, resizes both tables to the count field's value and copies the source
 * table's values into the target table. The signal then goes on to the panel's listeners whether
 * or not it was flagged.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class RegisterListener implements Listener {
    private RegisterComparePanel panel;

    RegisterListener(RegisterComparePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent event) {
        if (!event.isAdjusting()) {
            final int count = ((Integer) panel.countField.getValue()).intValue();
            panel.sourceTable.setCount(count);
            panel.targetTable.setCount(count);
            final uk.co.norrotec.util.Value[] values = panel.sourceTable.getValues();
            panel.targetTable.setValues(values);
        }
        panel.listeners.fireEvent(event);
    }
}
