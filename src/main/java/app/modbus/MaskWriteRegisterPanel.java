/*
 * The form for Modbus function 22, Mask Write Register: slave ID, address, and the AND and OR
 * masks in hex. The response carries no values, only an exception where one occurred.
 * createCommand builds a MaskWriteRegisterCommand, with the expected exception in tester mode.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import event.EventThread;
import gui.IntegerField;
import gui.NumberField;
import gui.StatusReporter;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

/**
 * Form for function 22 on top of SlaveFunctionPanel, which supplies the slave ID field, the grid
 * panel, the log, the tester flag and the changed listener used below.
 */
public final class MaskWriteRegisterPanel extends SlaveFunctionPanel {
    private final IntegerField addressField;
    private final NumberField andMaskField;
    private final NumberField orMaskField;

    public MaskWriteRegisterPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        super(context, log, tester);
        // The ranges are those the command's XML parser accepts.
        this.addressField = new IntegerField(log, "Address", 0, 65535, 0);
        this.addressField.setToolTip("Address of register");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        this.panel.addField(this.addressField);
        // createMaskField adds each mask field to the grid itself, so the fields appear in the
        // order address, AND mask, OR mask.
        this.andMaskField = createMaskField("AND Mask", "Hex mask ANDed with the register", KeyEvent.VK_N);
        this.orMaskField = createMaskField("OR Mask", "Hex mask ORed into the register after the AND", KeyEvent.VK_O);
        // All three fields report edits through the inherited changed listener.
        this.addressField.addListener(changed);
        this.andMaskField.addListener(changed);
        this.orMaskField.addListener(changed);
        // Fills every field with its default, so it must run after all fields exist because
        // setCommand writes each of them. The defaults match those MaskWriteRegisterParser starts
        // from: address 0, AND mask 0xFFFF, OR mask 0.
        setCommand(null);
    }

    /** Adds a field for a mask of 16 bits in hex. */
    private NumberField createMaskField(String label, String toolTip, int mnemonic) {
        final NumberField field = new NumberField(this.log, label);
        // Base 16 matches how writeTo stores the masks, so a mask shown as FF00 is 65280 and is
        // saved as FF00 too.
        field.setRadix(16);
        field.setToolTip(toolTip);
        field.setColumns(8);
        field.setMnemonic(mnemonic);
        this.panel.addField(field);
        return field;
    }

    @Override
    public final String getTitle() {
        return "22 Mask Write Register";
    }

    @Override
    public final String getKey() {
        return "cmd_22";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.andMaskField.setEnabled(enabled);
        this.orMaskField.setEnabled(enabled);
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
        // The && chain stops at the first field that fails, in the order slave ID, address, AND
        // mask, OR mask, so later fields are not checked.
        return this.slaveIdField.checkValue() && this.addressField.checkValue()
                && this.andMaskField.checkValue() && this.orMaskField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        // A null command passes the cast and selects the defaults below; any command other than
        // MaskWriteRegisterCommand throws ClassCastException.
        final MaskWriteRegisterCommand c = (MaskWriteRegisterCommand) command;
        this.slaveIdField.setValue(c == null ? defaultSlaveId() : c.getSlaveId());
        this.addressField.setValue(c == null ? 0 : c.getAddress());
        // A new command leaves the register as it is: all bits kept, none set.
        this.andMaskField.setValue(ValueType.uint16.fromInt(c == null ? 0xFFFF : c.getAndMask()));
        this.orMaskField.setValue(ValueType.uint16.fromInt(c == null ? 0 : c.getOrMask()));
    }

    @Override
    public final void setResponse(CommandResult response) {
        showException(response);
    }

    @Override
    public final void copyActualToExpected() {
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final int address = (Integer) this.addressField.getValue();
        // The field's number is narrowed to int, so a mask of FF00 gives 65280.
        final int andMask = (int) this.andMaskField.getValue().longValue();
        final int orMask = (int) this.orMaskField.getValue().longValue();
        // Outside tester mode the command gets no initial result, so the expected exception is
        // dropped and writeTo writes no result element.
        if (!this.tester) {
            return new MaskWriteRegisterCommand(name, slaveId, address, andMask, orMask);
        }
        return new MaskWriteRegisterCommand(name, slaveId, address, andMask, orMask, expected);
    }
}
