/*
 * The form for Modbus function 11, Get Comm Event Counter: slave ID, with the status word and
 * event count received and, in tester mode, those expected. createCommand builds a
 * GetCommEventCounterCommand, with the expected words and exception in tester mode.
 */
package app.modbus;

import event.EventThread;
import gui.StatusReporter;
import protocol.ModbusException;

/**
 * The panel moves values between a GetCommEventCounterCommand, the slave ID field and two
 * ResultFields. setCommand loads a command's slave ID and, in tester mode, its expected status and
 * count; setResponse shows a result's values and exception; copyActualToExpected turns the values
 * received into the expected ones; createCommand reads the fields back into a command.
 */
public final class CommEventCounterPanel extends SlaveFunctionPanel {
    private final ResultField statusField;
    private final ResultField countField;

    public CommEventCounterPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        super(context, log, tester);
        if (tester) {
            ResultField.addHeadings(this.panel);
        }
        // The words are shown in decimal, as the command saves them.
        this.statusField = new ResultField(this.panel, log, "Status", tester);
        this.countField = new ResultField(this.panel, log, "Event Count", tester);
        this.statusField.addListener(changed);
        this.countField.addListener(changed);
        // With no command the slave ID takes its default and, in tester mode, both expected values
        // are cleared.
        setCommand(null);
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
        // The checks stop at the first field that fails.
        return this.slaveIdField.checkValue() && this.statusField.checkValue()
                && this.countField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        // A null command stands for a new one; a command of another type makes the cast throw.
        final GetCommEventCounterCommand c = (GetCommEventCounterCommand) command;
        this.slaveIdField.setValue(c == null ? defaultSlaveId() : c.getSlaveId());
        if (this.tester) {
            // A command without an initial status clears both expected fields.
            final CommEventCounterResult expected = c == null ? null : c.getInitialStatus();
            this.statusField.setExpected(expected == null ? null : expected.getStatusValue());
            this.countField.setExpected(expected == null ? null : expected.getCountValue());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        // A null response clears the values received.
        final CommEventCounterResult result = (CommEventCounterResult) response;
        this.statusField.setActual(result == null ? null : result.getStatusValue());
        this.countField.setActual(result == null ? null : result.getCountValue());
        showException(result);
    }

    @Override
    public final void copyActualToExpected() {
        this.statusField.copyActualToExpected();
        this.countField.copyActualToExpected();
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        // ApplyListener runs checkFields before this, so the slave ID is set when it is unboxed
        // here.
        final int slaveId = (Integer) this.slaveIdField.getValue();
        // Outside tester mode the command carries no expected values or exception, and the
        // expected argument is ignored.
        if (!this.tester) {
            return new GetCommEventCounterCommand(name, slaveId);
        }
        return new GetCommEventCounterCommand(name, slaveId, expected, this.statusField.getExpected(),
                this.countField.getExpected());
    }
}
