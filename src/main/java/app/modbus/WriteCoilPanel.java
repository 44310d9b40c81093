/*
 * Builds the form for Modbus function 5, Write Single Coil. It has a slave ID, an address and an
 * OFF/ON choice, all watched by one shared edit listener. setCommand fills the fields from a
 * WriteCoilCommand or from defaults. checkFields validates them, and createCommand reads them back
 * into a WriteCoilCommand, attaching the expected response only in expected mode. setBusy,
 * setConnected and reset leave the panel unchanged.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import event.Listener;
import event.ListenerList;
import event.EventThread;
import gui.ChoiceField;
import gui.ValueField;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusReporter;
import protocol.ModbusException;

public final class WriteCoilPanel implements FunctionPanel {
    private final CommandContext    context;
    private final StatusReporter log;
    /**
     * Holds listeners added through addListener. It is package-visible, so other classes in the
     * package can reach and fire it.
     */
    final ListenerList     listeners;
    private final GridPanel    panel;
    private final ValueField          valueField;
    private final ValueField           addressField;
    private final ValueField           slaveIdField;
    /**
     * Fixed at construction; decides whether createCommand passes the expected response into the
     * command.
     */
    private final boolean       expectedMode;

    public WriteCoilPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean expectedMode) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.expectedMode = expectedMode;
        this.listeners = new ListenerList();
        this.panel = new GridPanel();
        this.panel.addTitle("5 Write Single Coil");
        // The default slave ID is read once here. setCommand(null) reads it again, so later
        // changes to the defaults apply on reset.
        final int defaultSlaveId = ((Integer) context.getSettings().getSlaveId().getValue()).intValue();
        // Slave ID accepts 0 through 255 and address 0 through 65535.
        this.slaveIdField = new IntegerField(log, "Slave ID", 0, 255,
                defaultSlaveId);
        this.slaveIdField.setToolTip("Slave identifier");
        this.slaveIdField.setColumns(4);
        this.slaveIdField.setMnemonic(KeyEvent.VK_I);
        this.panel.addField(this.slaveIdField);
        this.addressField = new IntegerField(log, "Address", 0, 65535,
                0);
        this.addressField.setToolTip("Address of coil");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        this.panel.addField(this.addressField);
        // The choice holds a Boolean: false is shown as "0 (OFF)" and true as "1 (ON)".
        // createCommand later unboxes it to a boolean.
        this.valueField = new ChoiceField("Value", new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(true) }, new String[] {
                "0 (OFF)", "1 (ON)" });
        this.valueField.setToolTip("Set coil to 1 (ON) or 0 (OFF)");
        this.valueField.setMnemonic(KeyEvent.VK_V);
        this.panel.addField(this.valueField);
        // A single listener instance watches all three fields, so any edit reaches the same
        // handler.
        final WriteCoilEditListener editListener = new WriteCoilEditListener(this);
        this.slaveIdField.addListener(editListener);
        this.addressField.addListener(editListener);
        this.valueField.addListener(editListener);
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final String getTitle() {
        return "5 Write Single Coil";
    }

    @Override
    public final String getKey() {
        return "cmd_5";
    }

    public final String getShortTitle() {
        return "5 Write Coil";
    }

    public final void setSlaveId(int slaveId) {
        this.slaveIdField.setValue(Integer.valueOf(slaveId));
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.valueField.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean busy) {
    }

    @Override
    public final void setActualAvailable(boolean connected) {
    }

    @Override
    public final boolean checkFields() {
        // Fields are checked in order (slave ID, address, value), and checking stops at the first
        // failure.
        EventThread.check();
        if (!this.slaveIdField.checkValue()) {
            return false;
        }
        if (!this.addressField.checkValue()) {
            return false;
        }
        if (!this.valueField.checkValue()) {
            return false;
        }
        return true;
    }

    @Override
    public final void setCommand(Command command) {
        // With no command, the form goes back to the default slave ID, address 0 and OFF.
        if (command == null) {
            final int defaultSlaveId = ((Integer) this.context.getSettings().getSlaveId().getValue()).intValue();
            this.slaveIdField.setValue(Integer.valueOf(defaultSlaveId));
            this.addressField.setValue(Integer.valueOf(0));
            this.valueField.setValue(Boolean.valueOf(false));
        } else {
            // Any command that is not a WriteCoilCommand throws ClassCastException here.
            final WriteCoilCommand coilCommand = (WriteCoilCommand) command;
            this.slaveIdField.setValue(Integer.valueOf(coilCommand.getSlaveId()));
            this.addressField.setValue(Integer.valueOf(coilCommand.getAddress()));
            this.valueField.setValue(Boolean.valueOf(coilCommand.getValue()));
        }
    }

    @Override
    public final void setResponse(CommandResult transaction) {
        if (transaction != null) {
            final ModbusException response;
            if ((response = transaction.getException()) != null) {
                this.log.showException(response);
            }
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
    public final Command createCommand(final String name, ModbusException response) {
        // Outside expected mode, the response argument is ignored.
        if (!expectedMode) {
            return new WriteCoilCommand(name,
                    ((Integer) this.slaveIdField.getValue()).intValue(),
                    ((Integer) this.addressField.getValue()).intValue(),
                    ((Boolean) this.valueField.getValue()).booleanValue());
        }
        return new WriteCoilCommand(name,
                ((Integer) this.slaveIdField.getValue()).intValue(),
                ((Integer) this.addressField.getValue()).intValue(),
                ((Boolean) this.valueField.getValue()).booleanValue(), response);
    }
}
