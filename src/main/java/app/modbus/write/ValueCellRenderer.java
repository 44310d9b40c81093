package app.modbus.write;

import java.awt.Component;

import javax.swing.JTable;

import gui.BaseCellRenderer;
import gui.Gui;

/**
 * The cell renderer for the object editor's table.
 */

final class ValueCellRenderer extends BaseCellRenderer {
	//
	// Private data
	//

	/** The editor that owns this renderer. */
	private ObjectEditor owner = null;

	//
	// Construction
	//

	/** Create a cell renderer for the object editor's table. */

	ValueCellRenderer(ObjectEditor owner) {
		super();
		this.owner = owner;
	}

	/** Colour the cell according to its highlight and selection state. */

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// The column is converted to a model index so isHighlighted checks the same column even
		// after the user drags columns into another order.
		int modelColumn = table.convertColumnIndexToModel(column);

		// A highlighted cell keeps its changed colour even while it is selected.
		component.setBackground(
				owner.tableModel.isHighlighted(row, modelColumn) ? Gui.CHANGED_COLOR :
					isSelected ? Gui.SELECTED_COLOR : Gui.NORMAL_COLOR);

		return component;
	}
}
