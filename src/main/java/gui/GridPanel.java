/*
 * A panel laid out in rows by a GridBagLayout: a title row, then one row per field with its
 * label on the left and its component on the right.
 */
package gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel of labelled fields.
 */
public class GridPanel extends JPanel {
    /** The next free row. */
    private int row;

    /**
     * Creates an empty panel.
     */
    public GridPanel() {
        super(new GridBagLayout());
    }

    /**
     * Creates constraints for the first cell of a new row.
     * @return The constraints.
     */
    public GridBagConstraints createConstraints() {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        return c;
    }

    /**
     * Adds a field in a new row.
     * @param field The field.
     */
    public void addField(final ValueField field) {
        final GridBagConstraints c = createConstraints();
        add(field.getLabel(), c);
        c.gridx = 1;
        add(field.getField(), c);
    }

    /**
     * Adds a title across the panel in a new row.
     * @param title The title.
     */
    public void addTitle(final String title) {
        addTitle(title, 2);
    }

    /**
     * Adds a title in a new row.
     * @param title The title.
     * @param width The number of columns the title spans.
     */
    public void addTitle(final String title, final int width) {
        final GridBagConstraints c = createConstraints();
        c.gridwidth = width;
        c.anchor = GridBagConstraints.CENTER;
        add(Gui.createTitle(title), c);
    }
}
