/*
 * A field offering a fixed list of values, each shown by its own text.
 */
package gui;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A field holding one of several values.
 */
public class ChoiceField extends ValueField {
    /** The values offered. */
    private final Object[] values;

    /** The combo box showing the texts. */
    private final JComboBox<String> combo;

    /** The tool tips of the values, or null. */
    private String[] toolTips;

    /**
     * Creates a field.
     * @param label The label.
     * @param values The values offered.
     * @param texts The text shown for each value.
     */
    public ChoiceField(final String label, final Object[] values, final String[] texts) {
        super(null, label);
        this.values = values.clone();
        combo = new JComboBox<>(texts);
        combo.addActionListener(e -> fireChanged(false));
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> list,
                    final Object value, final int index, final boolean isSelected,
                    final boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
                setToolTipText(toolTips != null && index >= 0 ? toolTips[index] : null);
                return this;
            }
        });
    }

    /**
     * Sets a tool tip for each value.
     * @param tips The tool tips.
     */
    public void setToolTips(final String[] tips) {
        toolTips = tips.clone();
    }

    @Override
    public JComponent getField() {
        return combo;
    }

    @Override
    public Object getValue() {
        final int i = combo.getSelectedIndex();
        return i < 0 ? null : values[i];
    }

    @Override
    public void setValue(final Object value) {
        combo.setSelectedIndex(Arrays.asList(values).indexOf(value));
    }
}
