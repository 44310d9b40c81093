/*
 * One value of a function's response in a row of its panel, in the panel's radix: in tester mode
 * the value expected, which left empty matches any value, beside the value received; otherwise
 * the value received alone. While a response is shown, a received value that does not match the
 * expected one is marked.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.util.Objects;

import javax.swing.JLabel;

import event.Listener;
import gui.GridPanel;
import gui.Gui;
import gui.NumberField;
import gui.StatusReporter;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

final class ResultField {
    /** The value expected, or null outside tester mode. */
    private final NumberField expected;
    private final NumberField actual;
    private boolean actualAvailable;

    /**
     * Adds a row for an int16 value to a panel.
     */
    ResultField(GridPanel panel, StatusReporter log, String label, boolean tester) {
        this.actual = new NumberField(log, tester ? null : label, true);
        this.actual.setValue(ValueType.int16.empty);
        this.actual.setEditable(false);
        this.actual.setColumns(8);
        if (!tester) {
            this.expected = null;
            panel.addField(this.actual);
            return;
        }
        this.expected = new NumberField(log, label, true);
        this.expected.setValue(ValueType.int16.empty);
        this.expected.setColumns(8);
        this.expected.addListener(e -> mark());
        final GridBagConstraints c = panel.createConstraints();
        panel.add(this.expected.getLabel(), c);
        c.gridx = 1;
        panel.add(this.expected.getField(), c);
        c.gridx = 2;
        panel.add(this.actual.getField(), c);
    }

    /**
     * Adds the headings of the expected and received columns to a panel in tester mode.
     */
    static void addHeadings(GridPanel panel) {
        final GridBagConstraints c = panel.createConstraints();
        c.gridx = 1;
        panel.add(new JLabel("Expected"), c);
        c.gridx = 2;
        panel.add(new JLabel("Actual"), c);
    }

    void setRadix(int radix) {
        if (this.expected != null) {
            this.expected.setRadix(radix);
        }
        this.actual.setRadix(radix);
    }

    /**
     * The value expected: empty to match any value. A text that is no value throws, so that the
     * panel builds no command from it.
     */
    Value getExpected() {
        return Objects.requireNonNull(this.expected.getValue(), "expected value");
    }

    /** Shows the value expected, the empty value if null. */
    void setExpected(Value value) {
        this.expected.setValue(value == null ? ValueType.int16.empty : value);
    }

    /** Shows the value received, the empty value if null. */
    void setActual(Value value) {
        this.actual.setValue(value == null ? ValueType.int16.empty : value);
        mark();
    }

    boolean checkValue() {
        return this.expected == null || this.expected.checkValue();
    }

    void setEnabled(boolean enabled) {
        if (this.expected != null) {
            this.expected.setEnabled(enabled);
        }
    }

    /** Whether the expected value may be edited, false while an exception is expected. */
    void setExpectingResponse(boolean expecting) {
        this.expected.setEditable(expecting);
    }

    void setActualAvailable(boolean available) {
        this.actualAvailable = available;
        mark();
    }

    void copyActualToExpected() {
        this.expected.setValue(this.actual.getValue());
    }

    void addListener(Listener listener) {
        if (this.expected != null) {
            this.expected.addListener(listener);
        }
    }

    private void mark() {
        final Value value = this.expected == null ? null : this.expected.getValue();
        this.actual.setBackground(this.actualAvailable && value != null
                && !value.isCompatibleWith(this.actual.getValue()) ? Gui.ERROR_COLOR : Gui.FIELD_COLOR);
    }
}
