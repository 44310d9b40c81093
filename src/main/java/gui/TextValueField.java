/*
 * The common part of the fields typed as text: each edit is an adjusting change, and Enter or
 * leaving the field commits it as a settled change.
 */
package gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A value field typed as text.
 */
abstract class TextValueField extends ValueField {
    /** The text field. */
    final JTextField textField = new JTextField(8);

    /** Whether the text is being set by the program. */
    private boolean setting;

    /**
     * Creates a field.
     * @param reporter Where bad values are reported, or null.
     * @param label The label, or null for none.
     */
    TextValueField(final StatusReporter reporter, final String label) {
        super(reporter, label);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                edited();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                edited();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                edited();
            }
        });
        textField.addActionListener(e -> fireChanged(false));
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(final FocusEvent e) {
                fireChanged(false);
            }
        });
    }

    /**
     * Handles an edit by the user.
     */
    private void edited() {
        setBackground(Gui.FIELD_COLOR);
        if (!setting) {
            fireChanged(true);
        }
    }

    /**
     * Sets the text as a settled change.
     * @param text The text.
     */
    void setFieldText(final String text) {
        setting = true;
        try {
            textField.setText(text);
        }
        finally {
            setting = false;
        }
        fireChanged(false);
    }

    @Override
    public JComponent getField() {
        return textField;
    }

    @Override
    public void setEditable(final boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * Returns the text.
     * @return The text.
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Sets the text.
     * @param text The text.
     */
    public void setText(final String text) {
        setFieldText(text);
    }
}
