/*
 * The form for Modbus function 6, Write Single Holding Register: slave ID, address, data type,
 * radix and the value to write. A new type converts the value where it can; a new radix shows it
 * in that radix. createCommand builds a WriteSingleRegisterCommand, expecting the exception given
 * in tester mode.
 */
package app.modbus;

import java.awt.event.KeyEvent;
import java.util.Objects;

import event.EventThread;
import gui.IntegerField;
import gui.NumberField;
import gui.RadixField;
import gui.StatusReporter;
import gui.TypeField;
import gui.ValueField;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * Builds on the slave ID field, panel, change listener and tester flag that SlaveFunctionPanel
 * supplies, then adds address, type, radix and value fields in that order. Every edit reaches the
 * inherited changed listener, and type and radix edits first adjust the value field. setCommand
 * and createCommand move the same five values between a WriteSingleRegisterCommand and the fields,
 * while checkFields validates them in screen order.
 */
public final class WriteRegisterPanel extends SlaveFunctionPanel {
    private final ValueField addressField;
    private final TypeField typeField;
    private final RadixField radixField;
    private final NumberField valueField;

    public WriteRegisterPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        super(context, log, tester);
        // The ranges are those the command's XML parser accepts.
        this.addressField = new IntegerField(log, "Address", 0, 65535, 0);
        this.addressField.setToolTip("Address of register");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        this.panel.addField(this.addressField);
        this.typeField = TypeField.create(false, false);
        this.panel.addField(this.typeField);
        this.radixField = new RadixField(true);
        this.radixField.setIntValue(10);
        this.panel.addField(this.radixField);
        this.valueField = new NumberField(log, "Value");
        this.valueField.setValue(ValueType.int16.defaultValue);
        this.valueField.setToolTip("Value to write");
        this.valueField.setColumns(12);
        this.valueField.setMnemonic(KeyEvent.VK_V);
        this.panel.addField(this.valueField);
        this.addressField.addListener(changed);
        this.valueField.addListener(changed);
        // A null value, from an empty or refused field, is replaced by the new type's default.
        // Otherwise the value is converted, and a conversion that throws IllegalArgumentException
        // also falls back to the default.
        this.typeField.addListener(e -> {
            final ValueType type = (ValueType) this.typeField.getValue();
            final Value value = this.valueField.getValue();
            try {
                this.valueField.setValue(value == null ? type.defaultValue : type.convert(value));
            } catch (IllegalArgumentException ex) {
                this.valueField.setValue(type.defaultValue);
            }
            // The change is passed on only after the value field is reset, so listeners see the
            // converted value.
            changed.handle(e);
        });
        this.radixField.addListener(e -> {
            this.valueField.setRadix((Integer) this.radixField.getValue());
            changed.handle(e);
        });
    }

    @Override
    public final String getKey() {
        return "cmd_6";
    }

    @Override
    public final String getTitle() {
        return "6 Write Single Holding Register";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // All five fields follow enabled alike, so the radix stays adjustable even for float or
        // int1 types.
        this.slaveIdField.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.typeField.setEnabled(enabled);
        this.radixField.setEnabled(enabled);
        this.valueField.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
    }

    @Override
    public final void setActualAvailable(boolean available) {
    }

    @Override
    public final boolean checkFields() {
        EventThread.check();
        // The && chain stops at the first field that fails, so a bad address leaves type, radix
        // and value unchecked.
        return this.slaveIdField.checkValue() && this.addressField.checkValue()
                && this.typeField.checkValue() && this.radixField.checkValue()
                && this.valueField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        // A null command passes the cast and makes each line below take its default; a command of
        // another class throws ClassCastException.
        final WriteSingleRegisterCommand write = (WriteSingleRegisterCommand) command;
        // Defaults are taken field by field: the inherited default slave ID, address 0, int16,
        // radix 10 and the int16 default value.
        this.slaveIdField.setValue(Integer.valueOf(write == null ? defaultSlaveId() : write.getSlaveId()));
        this.addressField.setValue(Integer.valueOf(write == null ? 0 : write.getAddress()));
        this.typeField.setValue(write == null ? ValueType.int16 : write.getType());
        this.radixField.setValue(Integer.valueOf(write == null ? 10 : write.getRadix()));
        // The value is set last, so any conversion the type listener makes to the old value is
        // overwritten by the command's value.
        this.valueField.setValue(write == null ? ValueType.int16.defaultValue : write.getValue());
    }

    @Override
    public final void setResponse(CommandResult response) {
        // Only an exception in the response is reported; this form shows no response values.
        showException(response);
    }

    @Override
    public final void copyActualToExpected() {
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = ((Integer) this.slaveIdField.getValue()).intValue();
        final int address = ((Integer) this.addressField.getValue()).intValue();
        final ValueType type = (ValueType) this.typeField.getValue();
        final int radix = ((Integer) this.radixField.getValue()).intValue();
        // A value the field refuses gives no command, as a refused number above does.
        final Value value = Objects.requireNonNull(this.valueField.getValue(), "value");
        // Outside tester mode the expected exception is dropped, even when it is not null.
        if (!this.tester) {
            return new WriteSingleRegisterCommand(name, slaveId, address, type, radix, value);
        }
        return new WriteSingleRegisterCommand(name, slaveId, address, type, radix, value, expected);
    }
}
