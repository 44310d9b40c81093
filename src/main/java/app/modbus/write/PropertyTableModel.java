package app.modbus.write;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import app.modbus.ConformityTable;

import event.ValueEvent;
import gui.CellDescriber;
import gui.Gui;
import protocol.ObjectMap;
import uk.co.norrotec.util.ValueException;

/**
 * The table model for the table of object properties.
 */

final class PropertyTableModel extends AbstractTableModel implements CellDescriber {
	//
	// Private data
	//

	/** The editor that owns this table model. */
	ObjectEditor owner = null;

	/** Not used. */
	private ObjectMap store = null;

	//
	// Construction
	//

	PropertyTableModel(ObjectEditor owner) {
		this.owner = owner;
	}

	//
	// The AbstractTableModel contract
	//

	/**
	 * Get a count of columns in the object property table.
	 *
	 * @return The count of columns.
	 */

	@Override
	public final int getColumnCount() {
		return 3;
	}

	/**
	 * Get a count of rows in the object property table.
	 *
	 * @return The count of properties in the current object definition.
	 */

	@Override
	public final int getRowCount() {
		// The row count is read from the store on every call, so it follows changes to the store
		// without being cached here.
		return owner.store.getIds().size();
	}

	/**
	 * Get the object property for the given row and column.
	 *
	 * @param modelRow The row index in the object definition store. 
	 * @param modelColumn The column index.
	 * @return The requested property.
	 */

	@Override
	public final Object getValueAt(int modelRow, int modelColumn) {
		ArrayList ids = this.owner.store.getIds();
		// Rows follow the order of the id list, so row n shows the object whose id is the nth
		// entry.
		final int id = (Integer) ids.get(modelRow);

		switch (modelColumn) {
			case 0:
				return ConformityTable.formatId(id);
			case 1:
				return this.owner.store.getName(id);
			case 2:
				return this.owner.store.getValue(id);
			default:
				throw new AssertionError("Unreachable");
		}
	}

	/**
	 * Called when a cell is edited. Rethrows any exception as an
	 * IllegalStateException.
	 * @see #setCellValue
	 */

	@Override
	public final void setValueAt(Object aValue, int modelRow, int modelColumn) {
		try {
			// A ValueException cannot pass through setValueAt, so it is rethrown unchecked.
			setCellValue((String) aValue, modelRow, modelColumn);
		} catch (ValueException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Store an edited name or value.
	 * @throws ValueException The value is too long. 
	 */

	final void setCellValue(String aValue, int modelRow, int modelColumn) throws ValueException {
		ArrayList ids = this.owner.store.getIds();
		// An edit for a row past the end of the current id list is dropped, because that row no
		// longer maps to an object.
		if (modelRow >= ids.size()) {
			return;
		}
		int id = (Integer) ids.get(modelRow);
		switch (modelColumn) {
			case 1:
				// Listeners are notified only when the name really changes, so committing an
				// unchanged cell fires no event.
				if (!aValue.equals(this.owner.store.getName(id))) {
					this.owner.store.setName(id, aValue);
					this.owner.listeners.fireEvent(new ValueEvent(this));
				}
				break;
			case 2:
				if (aValue.equals(this.owner.store.getValue(id))) {
					break;
				}
				// This might throw an exception.
				byte[] b;
				try {
					b = aValue.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new AssertionError("Unreachable");
				}
				// The limit counts UTF-8 bytes, not characters. 255 ASCII characters pass, but 128
				// two-byte characters make 256 bytes and are rejected.
				if (b.length > 255) {
					throw new ValueException("Value too long: must be < 256 characters");
				}
				// The store changes only after the length check passes, so a rejected value leaves
				// the old one in place.
				this.owner.store.setValue(id, aValue);
				this.owner.listeners.fireEvent(new ValueEvent(this));
				break;
		}
	}

	//
	// The CellDescriber contract
	//

	/**
	 * Get the name of a table column.
	 * @param columnIndex The index of the requested column.
	 * @return The name of the selected column, an empty string if the column is invalid.
	 */

	@Override
	public final String getColumnName(int columnIndex) {
		switch(columnIndex) {
			case 0:
				return "ID";
			case 1:
				return "Name";
			case 2:
				return "Value";
			default:
				return "";
		}
	}

	/**
	 * Describe the given property table cell.
	 * @param row The table row index.
	 * @param column The table column index.
	 * @return The description of the selected cell.
	 */

	@Override
	public final String describeCell(int row, int column) {
		ArrayList ids = this.owner.store.getIds();
		if (row >= ids.size()) {
			return "";
		}
		int id = (Integer) ids.get(row);
		return ConformityTable.formatId(id) + " " + this.getColumnName(column);
	}

	/**
	 * Get the data type of a property table column.
	 *
	 * @param columnIndex The index of the requested column.
	 * @return All property table columns are string data
	 */

	@Override
	public final Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * Identify the editable property table cells: all except the ID column,
	 * and only while the editor allows editing.
	 *
	 * @param rowIndex The table row index.
	 * @param colIndex The table column index.
	 * @return True if the property table cell is editable, false otherwise.
	 */

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		// The ID column is never editable because its value is the key that maps a row to its
		// object.
		return this.owner.canEdit && this.owner.editable && colIndex != 0;
	}

	/**
	 * Get the preferred width of a column.
	 * @param column The column index.
	 * @return The width of the column.
	 */

	int columnWidth(int column) {
		// The ID column is sized for 4 characters and the other columns for 20.
		return Gui.charsWidth(column == 0 ? 4 : 20);
	}

	/**
	 * Indicate whether a cell is highlighted. Cells are never highlighted
	 * at present.
	 * @param row The table row index.
	 * @param column The model column index.
	 * @return Always false.
	 */

	boolean isHighlighted(int row, int column) {
		boolean showChanges = this.owner.showChanges;
		return false;
	}
}
