package app.modbus;

import java.io.UnsupportedEncodingException;

import javax.swing.table.AbstractTableModel;

import event.ValueEvent;
import gui.CellDescriber;
import uk.co.norrotec.util.ValueException;

/**
 * The comparison table model.
 */

final class ComparisonTableModel extends AbstractTableModel implements CellDescriber {
	//
	// Private data
	//

	/** The comparison panel that owns this table model. */
	private ConformityTable panel;

	//
	// Construction
	//

	ComparisonTableModel(ConformityTable objComparePanel) {
		super();
		this.panel = objComparePanel;
	}

	//
	// The AbstractTableModel contract
	//

	/**
	 * Get a count of columns in the comparison table.
	 *
	 * @return The count of columns.
	 */

	@Override
	public final int getColumnCount() {
		// This must match the five columns configured by ConformityTable.
		return 5;
	}

	/**
	 * Get a count of rows in the comparison table.
	 *
	 * @return The count of comparison rows.
	 */

	@Override
	public final int getRowCount() {
		return this.panel.rows.size();
	}

	/**
	 * Get the value for the given row and column.
	 *
	 * @param row The row index.
	 * @param column The column index.
	 * @return The requested entry.
	 */

	@Override
	public final Object getValueAt(int row, int column) {
		ComparisonRow states = 
				(ComparisonRow) this.panel.rows.get(row);
		
		switch (column) {
			case 0:
				return ConformityTable.formatId(states.id);
			case 1:
				return states.name;
			case 2:
				return states.expected;
			case 3:
				return states.actual;
			case 4:
				switch(states.status) {
					case Status.MATCH:
						return "";
					case Status.MISSING:
						return "Missing";
					case Status.EXTRA:
						return "Extra";
					case Status.WRONG:
						return "Wrong";
					// Any other status shows as blank, the same as a match.
					default: 
						return "";
				}
			default: return "";
		}
	}

	/**
	 * Called when a cell is edited. Rethrows any exception as an
	 * IllegalStateException.
	 * @see #setCellValue
	 */

	@Override
	public final void setValueAt(Object aValue, int row, int column) {
		try {
			// A ValueException cannot pass through setValueAt, so it is rethrown unchecked.
			// editingFinished calls setCellValue directly so it can report the error instead.
			setCellValue((String) aValue, row, column);
		} catch (ValueException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Store an edited name or expected value.
	 * @throws ValueException The value is too long. 
	 */

	final void setCellValue(String aValue, int row, int column) throws ValueException {
		ComparisonRow states = 
				(ComparisonRow) this.panel.rows.get(row);
		switch (column) {
			case 1:
				// Nothing changes, and no event fires, when the name is unchanged.
				if (!aValue.equals(this.panel.store.getName(states.id))) {
					this.panel.store.setName(states.id, aValue);
					// Rebuilding creates fresh rows, so difference flags set by markDifferences
					// are cleared until it runs again. The ids do not change, so only this row
					// needs repainting.
					this.panel.rebuildRows();
					this.panel.tableModel.fireTableRowsUpdated(row, row);
					this.panel.listeners.fireEvent(new ValueEvent(this));
				}
				break;
			case 2:
				if (aValue.equals(this.panel.store.getValue(states.id))) {
					break;
				}
				// This might throw an exception.
				byte[] b;
				try {
					b = aValue.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new AssertionError("Unreachable");
				}
				// The limit is on UTF-8 bytes: 255 ASCII characters pass, while 128 two-byte
				// characters make 256 bytes and fail.
				if (b.length > 255) {
					throw new ValueException("Value too long: must be < 256 characters");
				}
				this.panel.store.setValue(states.id, aValue);
				this.panel.rebuildRows();
				// The status of this row can change here, for example from Wrong to Match once the
				// expected value equals the actual one.
				this.panel.tableModel.fireTableRowsUpdated(row, row);
				this.panel.listeners.fireEvent(new ValueEvent(this));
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
				return "Expected Value";
			case 3:
				return "Actual Value";
			case 4:
				return "Error";
			default:
				return "";
		}
	}

	/**
	 * Describe the given comparison table cell.
	 * @param row The table row index.
	 * @param column The table column index.
	 * @return The description of the selected cell.
	 */

	@Override
	public final String describeCell(int row, int column) {
		// A row past the end gets an empty description.
		if (row >= this.panel.rows.size()) {
			return "";
		}
		
		ComparisonRow states = 
				(ComparisonRow) this.panel.rows.get(row);
		return ConformityTable.formatId(states.id) + " " + this.getColumnName(column);
	}

	/**
	 * Get the data type of a comparison table column.
	 *
	 * @param columnIndex The index of the requested column.
	 * @return All comparison table columns are string data
	 */

	@Override
	public final Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * Identify the editable comparison table cells: the name and expected
	 * value of rows that are not extra, while editing is allowed.
	 *
	 * @param rowIndex The table row index.
	 * @param colIndex The table column index.
	 * @return True if the comparison table cell is editable, false otherwise.
	 */

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		if (!this.panel.canEdit) {
			return false;
		}
		final ComparisonRow states =
				(ComparisonRow) this.panel.rows.get(rowIndex);
		// Extra rows have no entry in the edited list, so they cannot be edited.
		return states.status != Status.EXTRA && (colIndex == 1 || colIndex == 2);
	}
}
