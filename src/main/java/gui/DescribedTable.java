/*
 * A table whose cells show their description as a tool tip when the model describes them.
 */
package gui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table with described cells.
 */
public class DescribedTable extends JTable {
    /**
     * Creates a table.
     * @param model The model.
     */
    public DescribedTable(final TableModel model) {
        super(model);
    }

    @Override
    public String getToolTipText(final MouseEvent e) {
        final int row = rowAtPoint(e.getPoint());
        final int column = columnAtPoint(e.getPoint());
        if (getModel() instanceof CellDescriber && row >= 0 && column >= 0) {
            return ((CellDescriber) getModel()).describeCell(convertRowIndexToModel(row),
                convertColumnIndexToModel(column));
        }
        return super.getToolTipText(e);
    }
}
