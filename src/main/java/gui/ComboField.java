/*
 * A field for text that also offers a list of texts to choose from.
 */
package gui;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A field holding text, with suggestions.
 */
public class ComboField extends ValueField {
    /** The editable combo box. */
    private final JComboBox<String> combo = new JComboBox<>();

    /**
     * Creates a field.
     * @param reporter Where bad values are reported.
     * @param label The label, or null for none.
     */
    public ComboField(final StatusReporter reporter, final String label) {
        super(reporter, label);
        combo.setEditable(true);
        combo.addActionListener(e -> fireChanged(false));
    }

    /**
     * Sets the texts offered, keeping the text shown.
     * @param items The texts.
     */
    public void setItems(final List<String> items) {
        final Object text = getValue();
        combo.setModel(new DefaultComboBoxModel<>(items.toArray(new String[0])));
        setValue(text);
    }

    @Override
    public JComponent getField() {
        return combo;
    }

    @Override
    public String getValue() {
        return (String) combo.getEditor().getItem();
    }

    @Override
    public void setValue(final Object value) {
        combo.setSelectedItem(value);
    }
}
