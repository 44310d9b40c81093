/*
 * The form for Modbus function 7, Read Exception Status: slave ID and the radix the status is
 * shown in, with the status received and, in tester mode, the status expected. createCommand
 * builds a ReadExceptionStatusCommand, with the expected status and exception in tester mode.
 */
package app.modbus;

import event.EventThread;
import gui.RadixField;
import gui.StatusReporter;
import protocol.ModbusException;

/**
 * slaveIdField, panel, tester and the changed listener come from SlaveFunctionPanel; this class
 * adds only the radix and status fields.
 */
public final class ReadExceptionStatusPanel extends SlaveFunctionPanel {
    private final RadixField radixField = new RadixField(true);
    private final ResultField statusField;

    public ReadExceptionStatusPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        super(context, log, tester);
        this.radixField.setToolTip("Radix of the status");
        this.panel.addField(this.radixField);
        // The headings are added before statusField is created, so they come first in the panel.
        if (tester) {
            ResultField.addHeadings(this.panel);
        }
        this.statusField = new ResultField(this.panel, log, "Status", tester);
        // This listener is added before changed, so statusField takes up the new radix and shows
        // the status in that radix.
        this.radixField.addListener(e -> this.statusField.setRadix((Integer) this.radixField.getValue()));
        this.radixField.addListener(changed);
        this.statusField.addListener(changed);
        // Loads the defaults: the slave ID from defaultSlaveId, radix 10 and, in tester mode, no
        // expected status.
        setCommand(null);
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
        // With &&, an invalid slave ID stops the check, and the status field is not checked.
        return this.slaveIdField.checkValue() && this.statusField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        final ReadExceptionStatusCommand c = (ReadExceptionStatusCommand) command;
        this.slaveIdField.setValue(c == null ? defaultSlaveId() : c.getSlaveId());
        this.radixField.setIntValue(c == null ? 10 : c.getRadix());
        if (this.tester) {
            // The expected status is null when there is no command or when the command holds no
            // initial status.
            this.statusField.setExpected(c == null || c.getInitialStatus() == null ? null : c.getInitialStatus().getStatus());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        final ExceptionStatusResult result = (ExceptionStatusResult) response;
        // A null response clears the received status; showException is still called with the null
        // result.
        this.statusField.setActual(result == null ? null : result.getStatus());
        showException(result);
    }

    @Override
    public final void copyActualToExpected() {
        this.statusField.copyActualToExpected();
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final int radix = (Integer) this.radixField.getValue();
        if (!this.tester) {
            return new ReadExceptionStatusCommand(name, slaveId, radix);
        }
        // In tester mode the command also carries the expected exception and statusField's
        // expected status.
        return new ReadExceptionStatusCommand(name, slaveId, radix, expected, this.statusField.getExpected());
    }
}
