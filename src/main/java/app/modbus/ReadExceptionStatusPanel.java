/*
 * The form for Modbus function 7, Read Exception Status: slave ID and the radix the status is
 * shown in, with the status received and, in tester mode, the status expected. createCommand
 * builds a ReadExceptionStatusCommand, with the expected status and exception in tester mode.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.IntegerField;
import gui.RadixField;
import gui.StatusReporter;
import protocol.ModbusException;

public final class ReadExceptionStatusPanel implements FunctionPanel {
    private final CommandContext context;
    private final StatusReporter log;
    private final ListenerList listeners = new ListenerList();
    private final GridPanel panel = new GridPanel();
    private final IntegerField slaveIdField;
    private final RadixField radixField = new RadixField(true);
    private final ResultField statusField;
    private final boolean tester;

    public ReadExceptionStatusPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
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
        this.radixField.setToolTip("Radix of the status");
        this.panel.addField(this.radixField);
        if (tester) {
            ResultField.addHeadings(this.panel);
        }
        this.statusField = new ResultField(this.panel, log, "Status", tester);
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.radixField.addListener(e -> this.statusField.setRadix((Integer) this.radixField.getValue()));
        this.radixField.addListener(changed);
        this.statusField.addListener(changed);
        setCommand(null);
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final String getTitle() {
        return "7 Read Exception Status";
    }

    @Override
    public final String getKey() {
        return "cmd_7";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.radixField.setEnabled(enabled);
        this.statusField.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
        this.statusField.setExpectingResponse(expecting);
    }

    @Override
    public final void setActualAvailable(boolean available) {
        this.statusField.setActualAvailable(available);
    }

    @Override
    public final boolean checkFields() {
        EventThread.check();
        return this.slaveIdField.checkValue() && this.statusField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        final ReadExceptionStatusCommand c = (ReadExceptionStatusCommand) command;
        this.slaveIdField.setValue(c == null ? this.context.getSettings().getSlaveId().getValue() : c.getSlaveId());
        this.radixField.setIntValue(c == null ? 10 : c.getRadix());
        if (this.tester) {
            this.statusField.setExpected(c == null || c.getInitialStatus() == null ? null : c.getInitialStatus().getStatus());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        final ExceptionStatusResult result = (ExceptionStatusResult) response;
        this.statusField.setActual(result == null ? null : result.getStatus());
        if (result != null && result.getException() != null) {
            this.log.showException(result.getException());
        }
    }

    @Override
    public final void copyActualToExpected() {
        this.statusField.copyActualToExpected();
    }

    @Override
    public final void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final int radix = (Integer) this.radixField.getValue();
        if (!this.tester) {
            return new ReadExceptionStatusCommand(name, slaveId, radix);
        }
        return new ReadExceptionStatusCommand(name, slaveId, radix, expected, this.statusField.getExpected());
    }
}
