/*
 * The form for Modbus function 11, Get Comm Event Counter: slave ID, with the status word and
 * event count received and, in tester mode, those expected. createCommand builds a
 * GetCommEventCounterCommand, with the expected words and exception in tester mode.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusReporter;
import protocol.ModbusException;

public final class CommEventCounterPanel implements FunctionPanel {
    private final CommandContext context;
    private final StatusReporter log;
    private final ListenerList listeners = new ListenerList();
    private final GridPanel panel = new GridPanel();
    private final IntegerField slaveIdField;
    private final ResultField statusField;
    private final ResultField countField;
    private final boolean tester;

    public CommEventCounterPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.tester = tester;
        this.panel.addTitle(getTitle());
        // The range is the one the command's XML parser accepts.
        this.slaveIdField = new IntegerField(log, "Slave ID", 0, 255, 1);
        this.slaveIdField.setToolTip("Slave identifier");
        this.slaveIdField.setColumns(4);
        this.slaveIdField.setMnemonic(KeyEvent.VK_I);
        this.panel.addField(this.slaveIdField);
        if (tester) {
            ResultField.addHeadings(this.panel);
        }
        // The words are shown in decimal, as the command saves them.
        this.statusField = new ResultField(this.panel, log, "Status", tester);
        this.countField = new ResultField(this.panel, log, "Event Count", tester);
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.statusField.addListener(changed);
        this.countField.addListener(changed);
        setCommand(null);
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final String getTitle() {
        return "11 Get Comm Event Counter";
    }

    @Override
    public final String getKey() {
        return "cmd_11";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.statusField.setEnabled(enabled);
        this.countField.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
        this.statusField.setExpectingResponse(expecting);
        this.countField.setExpectingResponse(expecting);
    }

    @Override
    public final void setActualAvailable(boolean available) {
        this.statusField.setActualAvailable(available);
        this.countField.setActualAvailable(available);
    }

    @Override
    public final boolean checkFields() {
        EventThread.check();
        return this.slaveIdField.checkValue() && this.statusField.checkValue()
                && this.countField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        final GetCommEventCounterCommand c = (GetCommEventCounterCommand) command;
        this.slaveIdField.setValue(c == null ? this.context.getSettings().getSlaveId().getValue() : c.getSlaveId());
        if (this.tester) {
            final CommEventCounterResult expected = c == null ? null : c.getInitialStatus();
            this.statusField.setExpected(expected == null ? null : expected.getStatusValue());
            this.countField.setExpected(expected == null ? null : expected.getCountValue());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        final CommEventCounterResult result = (CommEventCounterResult) response;
        this.statusField.setActual(result == null ? null : result.getStatusValue());
        this.countField.setActual(result == null ? null : result.getCountValue());
        if (result != null && result.getException() != null) {
            this.log.showException(result.getException());
        }
    }

    @Override
    public final void copyActualToExpected() {
        this.statusField.copyActualToExpected();
        this.countField.copyActualToExpected();
    }

    @Override
    public final void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        if (!this.tester) {
            return new GetCommEventCounterCommand(name, slaveId);
        }
        return new GetCommEventCounterCommand(name, slaveId, expected, this.statusField.getExpected(),
                this.countField.getExpected());
    }
}
