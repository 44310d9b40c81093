package app.modbus;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import gui.BaseCellRenderer;
import gui.Gui;

/**
 * The cell renderer for the comparison table.
 * 
 * <p>Cells are coloured according to the status of their row and
 * whether the name or value differs.
 */

final class StatusCellRenderer extends BaseCellRenderer {
	//
	// Private data
	//

	/** The panel that owns this component. */
	private ConformityTable panel = null;
	
	//
	// Construction
	//

	/**
	 * Create a renderer for the comparison table.
	 * @param panel The object comparison panel to be attached to
	 * this renderer.
	 */

	StatusCellRenderer(ConformityTable panel) {
		super();
		this.panel = panel;
	}

	//
	// The TableCellRenderer contract.
	//
	
	/**
	 * Paint the cell, colouring it according to its row's status.
	 * 
	 * @param table The cell's owner table.
	 * @param value The value of the current cell.
	 * @param isSelected True if the cell is currently selected.
	 * @param hasFocus True if the cell has the focus.
	 * @param row The cell row index.
	 * @param column The cell column index.
	 * @return A component representing the cell.
	 */

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The base renderer returns itself, so alignment set on this renderer applies to the
		// returned component.
		assert (JLabel) component == this;
		
		int modelColumn = table.convertColumnIndexToModel(column);
		switch (modelColumn) {
			case 0:
			case 4:
				// Alignment is set for every cell because one renderer paints all cells and would
				// otherwise keep the last setting.
				this.setHorizontalAlignment(SwingConstants.CENTER);
				break;
			default:
				this.setHorizontalAlignment(SwingConstants.LEFT);
				break;
		}
		
		ComparisonRow pr = (ComparisonRow) 
				this.panel.rows.get(row);
		boolean highlight = 
				(modelColumn == 1 && pr.nameDiffers) || 
				(modelColumn == 2 && pr.valueDiffers);
		
		boolean errorColor = false;
		// The error colour goes on these columns: Error only for a missing row, Actual Value and
		// Error for a wrong row, and every column for an extra row.
		switch (pr.status) {
			case Status.MATCH:
				break;
			case Status.MISSING:
				errorColor = (modelColumn == 4);
				break;
			case Status.EXTRA:
				errorColor = true;
				break;
			case Status.WRONG:
				errorColor = (modelColumn == 3 || modelColumn == 4);
				break;
		}
		
		// The error colour wins over the difference highlight, which in turn wins over the
		// selection colour.
		component.setBackground(
				errorColor ? Gui.ERROR_COLOR :
					highlight ? Gui.CHANGED_COLOR :
						isSelected ? Gui.SELECTED_COLOR : Gui.NORMAL_COLOR);
		
		return component;
	}
}
