/*
 * Two tables of registers of one count, the source table's values copied into the target table,
 * as RegisterListener keeps them on each change of the count field.
 */
package app.modbus;

import event.ListenerList;
import gui.ValueField;
import uk.co.norrotec.util.Value;

final class RegisterComparePanel {
    /** A table of register values that can be resized. */
    interface Table {
        void setCount(int count);

        Value[] getValues();

        void setValues(Value[] values);
    }

    ValueField countField;
    Table sourceTable;
    Table targetTable;
    final ListenerList listeners = new ListenerList();
}
