/*
 * A labelled input field. A panel adds the label and the field component in one row. Listeners
 * hear of each change: while the user is still typing the event is adjusting, and it is settled
 * when the input is committed or a new value is set. checkValue reports a bad value through the
 * field's StatusReporter and marks the field.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;

import event.Listener;
import event.ListenerList;

/**
 * A labelled field holding a value.
 */
public abstract class ValueField {
    /** Where bad values are reported, or null. */
    protected final StatusReporter reporter;

    /** The label. */
    private final JLabel label;

    /** The name of the field in messages. */
    private final String name;

    /** The listeners for changes. */
    private final ListenerList listeners = new ListenerList();

    /**
     * Creates a field.
     * @param reporter Where bad values are reported, or null.
     * @param label The label, or null for none.
     */
    protected ValueField(final StatusReporter reporter, final String label) {
        this.reporter = reporter;
        this.label = new JLabel(label == null ? "" : label);
        name = label;
    }

    /**
     * Returns the label.
     * @return The label.
     */
    public JComponent getLabel() {
        return label;
    }

    /**
     * Returns the field component.
     * @return The component.
     */
    public abstract JComponent getField();

    /**
     * Returns the value.
     * @return The value, or null if the input is not valid.
     */
    public abstract Object getValue();

    /**
     * Sets the value.
     * @param value The value.
     */
    public abstract void setValue(Object value);

    /**
     * Sets the tool tip of the label and the field.
     * @param text The tool tip.
     */
    public void setToolTip(final String text) {
        label.setToolTipText(text);
        getField().setToolTipText(text);
    }

    /**
     * Sets the width of the field.
     * @param columns The width in characters.
     */
    public void setColumns(final int columns) {
        final Dimension d = getField().getPreferredSize();
        d.width = Gui.charsWidth(columns + 2);
        getField().setPreferredSize(d);
        getField().setMinimumSize(d);
    }

    /**
     * Sets the key that moves the focus to the field.
     * @param key The key code.
     */
    public void setMnemonic(final int key) {
        label.setDisplayedMnemonic(key);
        label.setLabelFor(getField());
    }

    /**
     * Enables or disables the field.
     * @param enabled True to enable it.
     */
    public void setEnabled(final boolean enabled) {
        label.setEnabled(enabled);
        getField().setEnabled(enabled);
    }

    /**
     * Sets whether the user can change the value.
     * @param editable True to allow changes.
     */
    public void setEditable(final boolean editable) {
        getField().setEnabled(editable);
    }

    /**
     * Sets the background of the field.
     * @param c The colour.
     */
    public void setBackground(final Color c) {
        getField().setBackground(c);
    }

    /**
     * Adds a listener for changes.
     * @param l The listener.
     */
    public void addListener(final Listener l) {
        listeners.addListener(l);
    }

    /**
     * Sets the listener for define requests. The program has no define mode, so a field never
     * makes such a request and keeps no listener.
     * @param l The listener, or null.
     */
    public void setDefineListener(final DefineListener l) {
    }

    /**
     * Sets the listener for define requests of a field without a label; as the other form.
     * @param l The listener, or null.
     * @param fieldName The name of the field.
     */
    public void setDefineListener(final DefineListener l, final String fieldName) {
    }

    /**
     * Checks the input, reporting a bad value.
     * @return true if the input is valid.
     */
    public boolean checkValue() {
        return true;
    }

    /**
     * Reports a bad value and marks the field.
     * @param problem What is wrong, such as "must be in the range 1..247".
     * @return false.
     */
    protected boolean reportBadValue(final String problem) {
        setBackground(Gui.ERROR_COLOR);
        if (reporter != null) {
            reporter.showError(name == null ? problem : name + ": " + problem);
        }
        return false;
    }

    /**
     * Compares the value with another and marks the field if they differ.
     * @param value The other value.
     * @return true if the values differ.
     */
    public boolean checkChanged(final Object value) {
        final boolean changed = !Objects.equals(getValue(), value);
        setBackground(changed ? Gui.CHANGED_COLOR : Gui.FIELD_COLOR);
        return changed;
    }

    /**
     * Tells the listeners of a change.
     * @param adjusting Whether the value is still changing.
     */
    protected void fireChanged(final boolean adjusting) {
        listeners.fire(this, adjusting);
    }
}
