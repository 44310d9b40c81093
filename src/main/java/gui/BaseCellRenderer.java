/*
 * The base of the program's table cell renderers: a label that renders every cell itself.
 */
package gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer.
 */
public class BaseCellRenderer extends DefaultTableCellRenderer {
    /**
     * Creates a renderer.
     */
    public BaseCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }
}
