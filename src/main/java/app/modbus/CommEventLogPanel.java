/*
 * The form for Modbus function 12, Get Comm Event Log: slave ID, with the status word, event count,
 * message count and event bytes received and, in tester mode, those expected. The event bytes are
 * a comma-separated list in hex, most recent first, where an empty expected byte matches any byte.
 * createCommand builds a GetCommEventLogCommand, with the expected values and exception in tester
 * mode.
 */
package app.modbus;

import java.awt.GridBagConstraints;

import event.EventThread;
import gui.Gui;
import gui.StatusReporter;
import gui.TextInputField;
import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * The three words use ResultFields as in the counter form, while the event bytes live in two text
 * fields: a read-only one for the bytes received and, only in tester mode, an editable one for
 * those expected. parseEvents and formatEvents convert between that text and arrays of int8
 * values, so commands and results hold Values while the fields hold hex lists. markEvents colours
 * the bytes received when they differ from those expected, and runs again whenever the expected
 * text, the availability of a response or the response itself changes; actualAvailable is the
 * state those calls share.
 */
public final class CommEventLogPanel extends SlaveFunctionPanel {
    private final ResultField statusField;
    private final ResultField eventCountField;
    private final ResultField messageCountField;
    /** The event bytes expected, in tester mode. */
    private final TextInputField expectedEventsField;
    /**
     * Read-only; outside tester mode it is the only events field and carries the label.
     */
    private final TextInputField actualEventsField;
    /**
     * Set by setActualAvailable; while it is false, markEvents never marks the bytes received.
     */
    private boolean actualAvailable;

    public CommEventLogPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        super(context, log, tester);
        if (tester) {
            ResultField.addHeadings(this.panel);
        }
        // The words are shown in decimal, as the command saves them.
        this.statusField = new ResultField(this.panel, log, "Status", tester);
        this.eventCountField = new ResultField(this.panel, log, "Event Count", tester);
        this.messageCountField = new ResultField(this.panel, log, "Message Count", tester);
        // In tester mode this field gets no label, as the expected field's label heads their
        // shared row.
        this.actualEventsField = new TextInputField(log, tester ? null : "Events");
        this.actualEventsField.setToolTip("Event bytes in hex, most recent first");
        this.actualEventsField.setColumns(20);
        this.actualEventsField.setEditable(false);
        if (tester) {
            this.expectedEventsField = new TextInputField(log, "Events");
            this.expectedEventsField.setToolTip("Event bytes in hex, most recent first");
            this.expectedEventsField.setColumns(20);
            // Each edit of the expected bytes recolours the bytes received at once.
            this.expectedEventsField.addListener(e -> markEvents());
            this.expectedEventsField.addListener(changed);
            // The events row is laid out by hand: label in column 0, expected bytes in column 1,
            // bytes received in column 2.
            final GridBagConstraints c = this.panel.createConstraints();
            this.panel.add(this.expectedEventsField.getLabel(), c);
            c.gridx = 1;
            this.panel.add(this.expectedEventsField.getField(), c);
            c.gridx = 2;
            this.panel.add(this.actualEventsField.getField(), c);
        } else {
            // Without tester mode there is no expected events field; setEnabled tests tester
            // before using it.
            this.expectedEventsField = null;
            this.panel.addField(this.actualEventsField);
        }
        this.statusField.addListener(changed);
        this.eventCountField.addListener(changed);
        this.messageCountField.addListener(changed);
        setCommand(null);
    }

    @Override
    public final String getTitle() {
        return "12 Get Comm Event Log";
    }

    @Override
    public final String getKey() {
        return "cmd_12";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.statusField.setEnabled(enabled);
        this.eventCountField.setEnabled(enabled);
        this.messageCountField.setEnabled(enabled);
        if (this.tester) {
            this.expectedEventsField.setEnabled(enabled);
        }
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
        this.statusField.setExpectingResponse(expecting);
        this.eventCountField.setExpectingResponse(expecting);
        this.messageCountField.setExpectingResponse(expecting);
        this.expectedEventsField.setEditable(expecting);
    }

    @Override
    public final void setActualAvailable(boolean available) {
        this.statusField.setActualAvailable(available);
        this.eventCountField.setActualAvailable(available);
        this.messageCountField.setActualAvailable(available);
        // The flag is stored before markEvents, which reads it.
        this.actualAvailable = available;
        markEvents();
    }

    @Override
    public final boolean checkFields() {
        EventThread.check();
        if (!(this.slaveIdField.checkValue() && this.statusField.checkValue()
                && this.eventCountField.checkValue() && this.messageCountField.checkValue())) {
            return false;
        }
        if (this.tester) {
            // The expected bytes are parsed only to check them; a bad item turns the field red and
            // reports the parser's message after "Events: ".
            try {
                parseEvents(this.expectedEventsField.getText());
            } catch (ValueException e) {
                this.expectedEventsField.setBackground(Gui.ERROR_COLOR);
                this.log.showError("Events: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public final void setCommand(Command command) {
        final GetCommEventLogCommand c = (GetCommEventLogCommand) command;
        this.slaveIdField.setValue(c == null ? defaultSlaveId() : c.getSlaveId());
        if (this.tester) {
            // The command's initial result supplies every expected value, or none for a new
            // command.
            final CommEventLogResult expected = c == null ? null : (CommEventLogResult) c.getInitialResult();
            this.statusField.setExpected(expected == null ? null : expected.getStatus());
            this.eventCountField.setExpected(expected == null ? null : expected.getEventCount());
            this.messageCountField.setExpected(expected == null ? null : expected.getMessageCount());
            // An empty array formats as empty text.
            this.expectedEventsField.setValue(formatEvents(expected == null ? new Value[0] : expected.getEvents()));
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        final CommEventLogResult result = (CommEventLogResult) response;
        this.statusField.setActual(result == null ? null : result.getStatus());
        this.eventCountField.setActual(result == null ? null : result.getEventCount());
        this.messageCountField.setActual(result == null ? null : result.getMessageCount());
        // With no response the text of the bytes received becomes empty.
        this.actualEventsField.setValue(formatEvents(result == null ? new Value[0] : result.getEvents()));
        // Recoloured after the new text is in, since markEvents parses the field's text.
        markEvents();
        showException(result);
    }

    @Override
    public final void copyActualToExpected() {
        this.statusField.copyActualToExpected();
        this.eventCountField.copyActualToExpected();
        this.messageCountField.copyActualToExpected();
        // The text is copied as shown, in the same comma-separated hex form.
        this.expectedEventsField.setValue(this.actualEventsField.getText());
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        if (!this.tester) {
            return new GetCommEventLogCommand(name, slaveId);
        }
        // checkFields, which ApplyListener runs first, has already parsed this same text, so a
        // ValueException here is not expected and is rethrown unchecked.
        try {
            return new GetCommEventLogCommand(name, slaveId, expected, this.statusField.getExpected(),
                    this.eventCountField.getExpected(), this.messageCountField.getExpected(),
                    parseEvents(this.expectedEventsField.getText()));
        } catch (ValueException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Marks the event bytes received while they do not match those expected.
     */
    private void markEvents() {
        if (!this.tester) {
            return;
        }
        // Marked only when a response is available and both texts parse and differ by
        // NumberUtil.sameValues; text that does not parse is left unmarked, and checkFields
        // reports it instead.
        boolean mismatch;
        try {
            mismatch = this.actualAvailable && !NumberUtil.sameValues(parseEvents(this.expectedEventsField.getText()),
                    parseEvents(this.actualEventsField.getText()));
        } catch (ValueException e) {
            mismatch = false;
        }
        // FIELD_COLOR clears an earlier mark.
        this.actualEventsField.setBackground(mismatch ? Gui.ERROR_COLOR : Gui.FIELD_COLOR);
    }

    /** The event bytes of a comma-separated list in hex; an empty item matches any byte. */
    private static Value[] parseEvents(String text) throws ValueException {
        // Blank text gives no bytes rather than one empty item. The limit -1 keeps trailing empty
        // items: "1A,,3" gives three items with the middle one empty, and "1A," gives two with the
        // last one empty; an empty item matches any byte.
        final String[] items = text.trim().equals("") ? new String[0] : text.split(",", -1);
        final Value[] events = new Value[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each item is parsed in radix 16 as an int8 value; one bad item fails the whole list.
            events[i] = ValueType.int8.parse(items[i], 16);
        }
        return events;
    }

    private static String formatEvents(Value[] events) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < events.length; i++) {
            // Items are joined by commas with no spaces, so three events give three hex items and
            // two commas.
            text.append(i == 0 ? "" : ",").append(events[i].formatRadix(16));
        }
        return text.toString();
    }
}
