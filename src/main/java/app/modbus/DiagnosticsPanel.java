/*
 * The form for Modbus function 8, Diagnostics: slave ID, sub-function, the radix of the data and
 * the data word to send, with the data word received and, in tester mode, the word expected.
 * createCommand builds a DiagnosticsCommand, with the expected data and exception in tester mode.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import event.EventThread;
import gui.IntegerField;
import gui.NumberField;
import gui.RadixField;
import gui.StatusReporter;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

/**
 * Each field is added to the inherited panel in order and its edits go to the inherited changed
 * listener, so the form reports every edit the same way.
 */
public final class DiagnosticsPanel extends SlaveFunctionPanel {
    private final IntegerField subFunctionField;
    private final RadixField radixField = new RadixField(true);
    private final NumberField sendDataField;
    private final ResultField dataField;

    public DiagnosticsPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        super(context, log, tester);
        // The ranges are those the command's XML parser accepts.
        this.subFunctionField = new IntegerField(log, "Sub-function", 0, 65535, 0);
        this.subFunctionField.setToolTip("Diagnostics sub-function code");
        this.subFunctionField.setColumns(8);
        this.subFunctionField.setMnemonic(KeyEvent.VK_S);
        this.panel.addField(this.subFunctionField);
        this.radixField.setToolTip("Radix of the data");
        this.panel.addField(this.radixField);
        this.sendDataField = new NumberField(log, "Send Data");
        this.sendDataField.setToolTip("Data word sent with the sub-function");
        this.sendDataField.setColumns(8);
        this.sendDataField.setMnemonic(KeyEvent.VK_D);
        this.panel.addField(this.sendDataField);
        // In tester mode the headings go into the panel before the result field is created on it.
        if (tester) {
            ResultField.addHeadings(this.panel);
        }
        this.dataField = new ResultField(this.panel, log, "Received Data", tester);
        this.subFunctionField.addListener(changed);
        // The sent and received words are shown in the chosen radix, so a radix change updates
        // both number fields as well as reporting the change.
        this.radixField.addListener(e -> {
            final int radix = (Integer) this.radixField.getValue();
            this.sendDataField.setRadix(radix);
            this.dataField.setRadix(radix);
        });
        this.radixField.addListener(changed);
        this.sendDataField.addListener(changed);
        this.dataField.addListener(changed);
        // Filling the fields from no command gives the defaults: the default slave ID,
        // sub-function 0, radix 10, send data 0 and no expected data.
        setCommand(null);
    }

    @Override
    public final String getTitle() {
        return "8 Diagnostics";
    }

    @Override
    public final String getKey() {
        return "cmd_8";
    }

    /**
     * Only the five fields are enabled or disabled here; the panel itself is not passed to super.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.subFunctionField.setEnabled(enabled);
        this.radixField.setEnabled(enabled);
        this.sendDataField.setEnabled(enabled);
        this.dataField.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
        this.dataField.setExpectingResponse(expecting);
    }

    @Override
    public final void setActualAvailable(boolean available) {
        this.dataField.setActualAvailable(available);
    }

    /**
     * Checks stop at the first invalid field, so only its error is reported; the radix field is
     * not checked.
     */
    @Override
    public final boolean checkFields() {
        EventThread.check();
        return this.slaveIdField.checkValue() && this.subFunctionField.checkValue()
                && this.sendDataField.checkValue() && this.dataField.checkValue();
    }

    @Override
    public final void setCommand(Command command) {
        // A command of another type throws ClassCastException, and null fills the defaults.
        final DiagnosticsCommand c = (DiagnosticsCommand) command;
        this.slaveIdField.setValue(c == null ? defaultSlaveId() : c.getSlaveId());
        this.subFunctionField.setValue(c == null ? 0 : c.getSubFunction());
        this.radixField.setIntValue(c == null ? 10 : c.getRadix());
        // The word sent is unsigned, 0 to 65535 in any radix.
        this.sendDataField.setValue(ValueType.uint16.fromInt(c == null ? 0 : c.getSendData()));
        if (this.tester) {
            // With no command, or a command with no initial response, the expected data is
            // cleared.
            this.dataField.setExpected(c == null || c.getInitialResponse() == null ? null : c.getInitialResponse().getData());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        final DiagnosticsResult result = (DiagnosticsResult) response;
        // A null result clears the received data.
        this.dataField.setActual(result == null ? null : result.getData());
        showException(result);
    }

    @Override
    public final void copyActualToExpected() {
        this.dataField.copyActualToExpected();
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final int subFunction = (Integer) this.subFunctionField.getValue();
        final int radix = (Integer) this.radixField.getValue();
        // The value is taken as a long and narrowed; within 0 to 65535 it is unchanged, for
        // example 65535 stays 65535.
        final int sendData = (int) this.sendDataField.getValue().longValue();
        // Outside tester mode the expected exception argument is ignored and no expected data is
        // stored.
        if (!this.tester) {
            return new DiagnosticsCommand(name, slaveId, subFunction, radix, sendData);
        }
        // In tester mode the command records the expected exception and the expected data shown in
        // the result field.
        return new DiagnosticsCommand(name, slaveId, subFunction, radix, sendData, expected,
                this.dataField.getExpected());
    }
}
