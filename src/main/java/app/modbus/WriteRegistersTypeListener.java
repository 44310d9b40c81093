/*
 * Converts a WriteRegistersPanel's values to the type chosen. Floating point and bit values are
 * shown in decimal only, so for them the radix goes back to 10 and cannot be changed.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import uk.co.norrotec.util.ValueType;

final class WriteRegistersTypeListener implements Listener {
    private final WriteRegistersPanel panel;

    WriteRegistersTypeListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final ValueType type = (ValueType) this.panel.dataTypeCombo.getValue();
        if (type == null) {
            return;
        }
        this.panel.tableModel.setFormat(type);
        final boolean decimalOnly = type.isFloat() || type == ValueType.int1;
        if (decimalOnly) {
            this.panel.radixField.setIntValue(10);
        }
        // The type field is enabled while the panel is.
        this.panel.radixField.setEnabled(!decimalOnly && this.panel.dataTypeCombo.getField().isEnabled());
        this.panel.listeners.fireEvent(signal);
    }
}
