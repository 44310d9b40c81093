/*
 * The base of the tables of register values: an address column and a column of values, and in
 * tester mode a column of expected values between them. Cells are edited as text through
 * setCellValue; the expected values can be edited while a response is expected, the values only
 * if the table is editable.
 */
package app.modbus;

import javax.swing.table.AbstractTableModel;

import gui.Gui;
import uk.co.norrotec.util.ValueException;

/**
 * A table model with a column of expected values in tester mode.
 */
public abstract class TesterTableModel extends AbstractTableModel {
	/** Whether the table has the column of expected values, column 1. */
	final boolean tester;
	private final boolean editable;
	private boolean testerEditable = true;

	TesterTableModel (boolean tester, boolean editable) {
		this.tester = tester;
		this.editable = editable;
	}

	/** Sets whether the expected values can be edited. */
	final void setTesterEditable (boolean testerEditable) {
		this.testerEditable = testerEditable;
	}

	@Override
	public final int getColumnCount() {
		return tester ? 3 : 2;
	}

	@Override
	public final String getColumnName (int col) {
		if (col == 0) {
			return "Address";
		} else if (tester) {
			return col == 1 ? "Expected" : "Actual";
		} else {
			return "Value";
		}
	}

	@Override
	public final boolean isCellEditable (int row, int col) {
		if (col == 0) {
			return false;
		}
		return tester && col == 1 ? testerEditable : editable;
	}

	/** The preferred width of a column in pixels: its name with a margin. */
	public int getColumnWidth (int col) {
		return Gui.charsWidth (getColumnName (col).length() + 2);
	}

	/**
	 * Stores the text of a cell.
	 * @return the text to show.
	 * @throws ValueException if the text is not a valid value.
	 */
	public abstract String setCellValue (String value, int row, int col) throws ValueException;

	/** Whether the cell differs from the value expected. */
	public abstract boolean isCellDifferent (int row, int col);
}
