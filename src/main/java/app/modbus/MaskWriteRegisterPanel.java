/*
 * The form for Modbus function 22, Mask Write Register: slave ID, address, and the AND and OR
 * masks in hex. The response carries no values, only an exception where one occurred.
 * createCommand builds a MaskWriteRegisterCommand, with the expected exception in tester mode.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.IntegerField;
import gui.NumberField;
import gui.StatusReporter;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

public final class MaskWriteRegisterPanel implements FunctionPanel {
    private final CommandContext context;
    private final StatusReporter log;
    private final ListenerList listeners = new ListenerList();
    private final GridPanel panel = new GridPanel();
    private final IntegerField slaveIdField;
    private final IntegerField addressField;
    private final NumberField andMaskField;
    private final NumberField orMaskField;
    private final boolean tester;

    public MaskWriteRegisterPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.tester = tester;
        this.panel.addTitle(getTitle());
        // The ranges are those the command's XML parser accepts.
        this.slaveIdField = new IntegerField(log, "Slave ID", 0, 255, 1);
        this.slaveIdField.setToolTip("Slave identifier");
        this.slaveIdField.setColumns(4);
        this.slaveIdField.setMnemonic(KeyEvent.VK_I);
        this.panel.addField(this.slaveIdField);
        this.addressField = new IntegerField(log, "Address", 0, 65535, 0);
        this.addressField.setToolTip("Address of register");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        this.panel.addField(this.addressField);
        this.andMaskField = createMaskField("AND Mask", "Hex mask ANDed with the register", KeyEvent.VK_N);
        this.orMaskField = createMaskField("OR Mask", "Hex mask ORed into the register after the AND", KeyEvent.VK_O);
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.addressField.addListener(changed);
        this.andMaskField.addListener(changed);
        this.orMaskField.addListener(changed);
        setCommand(null);
    }

    /** Adds a field for a mask of 16 bits in hex. */
    private NumberField createMaskField(String label, String toolTip, int mnemonic) {
        final NumberField field = new NumberField(this.log, label);
        field.setRadix(16);
        field.setToolTip(toolTip);
        field.setColumns(8);
        field.setMnemonic(mnemonic);
        this.panel.addField(field);
        return field;
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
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
        return this.slaveIdField.checkValue() && this.addressField.checkValue()
                && this.andMaskField.checkValue() && this.orMaskField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        final MaskWriteRegisterCommand c = (MaskWriteRegisterCommand) command;
        this.slaveIdField.setValue(c == null ? this.context.getSettings().getSlaveId().getValue() : c.getSlaveId());
        this.addressField.setValue(c == null ? 0 : c.getAddress());
        // A new command leaves the register as it is: all bits kept, none set.
        this.andMaskField.setValue(ValueType.uint16.fromInt(c == null ? 0xFFFF : c.getAndMask()));
        this.orMaskField.setValue(ValueType.uint16.fromInt(c == null ? 0 : c.getOrMask()));
    }

    @Override
    public final void setResponse(CommandResult response) {
        if (response != null && response.getException() != null) {
            this.log.showException(response.getException());
        }
    }

    @Override
    public final void copyActualToExpected() {
    }

    @Override
    public final void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final int address = (Integer) this.addressField.getValue();
        final int andMask = (int) this.andMaskField.getValue().longValue();
        final int orMask = (int) this.orMaskField.getValue().longValue();
        if (!this.tester) {
            return new MaskWriteRegisterCommand(name, slaveId, address, andMask, orMask);
        }
        return new MaskWriteRegisterCommand(name, slaveId, address, andMask, orMask, expected);
    }
}
