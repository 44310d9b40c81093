/*
 * Colours each grid cell by a fixed priority. A mismatch with the compare values comes first, and
 * only while the panel is highlighted. Label cells and cells past the end of the values come next,
 * then changed cells, then selection.
 */
package app.modbus.write;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/*
 * Renders a single cell */

final class ByteCellRenderer extends DefaultTableCellRenderer {
    private ByteArrayPanel panel;
    
    ByteCellRenderer (ByteArrayPanel panel) {
	this.panel = panel;
    }

    @Override
    public final Component
    getTableCellRendererComponent (
	JTable table, 
	Object value, 
	boolean isSelected,
	boolean hasFocus,
	int rowIndex, 
	int vColIndex) {

	boolean differsFromCompare;
	
	Component result = super.getTableCellRendererComponent (table, value, isSelected, hasFocus, rowIndex, vColIndex);
	
	// The model index is used so that the label column is still recognised if the view's columns
	// are reordered.
	int colIndex = table.convertColumnIndexToModel (vColIndex);
	
	if (panel.highlighted) {
	    differsFromCompare = panel.tableModel.differsFromCompare (rowIndex, colIndex);
	} else {
	    differsFromCompare = false;
	}

	// The cell index is row*10 + column-1. For example, row 2, column 4 is value 23, which is
	// painted inactive when the panel holds 23 or fewer values.
	result.setBackground (differsFromCompare ? gui.Gui.ERROR_COLOR
			      : ((colIndex == 0) 
				|| (rowIndex * 10 + colIndex - 1 >= panel.values.length)) ? gui.Gui.INACTIVE_COLOR 
			      : panel.tableModel.isChangedCell (rowIndex, colIndex) ? gui.Gui.CHANGED_COLOR
			      : isSelected ? gui.Gui.SELECTED_COLOR
			      : gui.Gui.NORMAL_COLOR);

	((JLabel) result).setHorizontalAlignment ((colIndex == 0) ? SwingConstants.RIGHT : SwingConstants.CENTER);
		
	return result;
    }
}
