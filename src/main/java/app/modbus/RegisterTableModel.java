/*
 * A table model for a run of Modbus registers shown in a chosen value format and radix. Column 0
 * holds each row's address. In tester mode column 1 holds the expected (tester) value and a
 * further column holds the register value; otherwise column 1 holds the register value. In tester
 * mode the expected and register arrays may differ in length, and getRowCount takes the longer.
 * Every setter that changes start, count, format or addressing recomputes the row addresses and
 * fires a full data change.
 */
package app.modbus;

import event.EventThread;
import gui.Gui;
import protocol.Addressing;
import uk.co.norrotec.util.ValueType;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;

public class RegisterTableModel extends TesterTableModel {
	/**
	 * Register values edited or received. getValues hands out a copy.
	 */
	private       Value[] values;
	/**
	 * Expected values, used only in tester mode. getTesterValues returns this array itself.
	 */
	private       Value[] testerValues;
	/**
	 * Address shown in column 0 for each row, rebuilt by updateAddresses.
	 */
	private       int[] rowAddresses;
	private       int startAddress;
	private       ValueType format;
	private       int radix;
	private       Addressing addressing;

	public RegisterTableModel (Addressing addressing,
	                           int startAddress,
	                           ValueType format,
	                           int radix,
	                           int rowCount,
	                           boolean isTester, boolean editable) {
		super (isTester, editable);
		EventThread.check();
		this.addressing = addressing;
		this.startAddress = startAddress;
		this.format = format;
		this.radix = radix;

		if (tester) {
			values = format.createValues (rowCount);
			testerValues = format.createValues (rowCount);
		} else {
			values = format.zeroArray (rowCount);
		}
		updateAddresses();
		fireTableDataChanged();
	}

	/** Re-allocate the array of values in line with the current format.
         */
	public final void reallocateValues() {
		// Keeps the row count but replaces every value with a fresh one from createValues, so
		// existing values are lost.
		values = format.createValues (values.length);
		fireTableDataChanged();
	}

	/** Re-allocate the array of tester values in line with the current 
         *  format.
         */
	public final void reallocateTesterValues() {
		assert (tester);
		testerValues = format.createValues (testerValues.length);
		fireTableDataChanged();
	}

	/*---------------------------------------------------------------------*/
	/* Accessor methods                                                    */
	/*---------------------------------------------------------------------*/

	public final void setStartAddress (int startAddress) {
		EventThread.check();
		this.startAddress = startAddress;
		updateAddresses();
		fireTableDataChanged();
	}

	public final void setRowCount (int rows) {
		EventThread.check();
		// Only the register array's length is compared. When it matches, the tester array is left
		// at its length too.
		if (rows != values.length) {
			Value[] newValues;
			if (tester) {
				newValues = format.createValues (rows);
			} else {
				newValues = format.zeroArray (rows);
			}
			// Values up to the shorter length are kept. Shrinking drops rows from the end, and
			// growing keeps the new slots from the new array.
			for (int i = 0; i < rows && i < values.length; i++) {
				newValues [i] = values [i];
			}
			values = newValues;
			if (tester) {
				Value[] newTesterValues;
				newTesterValues = format.createValues (rows);
				for (int i = 0; i < rows && i < testerValues.length; i++) {
					newTesterValues [i] = testerValues [i];
				}
				testerValues = newTesterValues;
			}
			updateAddresses();
			fireTableDataChanged();
		}
	}

	public final void setRadix (int radix) {
		EventThread.check();
		this.radix = radix;
		fireTableDataChanged();
	}

        /**
         * Set data format. The values already in the registers are converted if
         * possible to the new format. Values that cannot be converted are set 
         * to the format's default value.
         */
	public final void setFormat (ValueType format) {
		EventThread.check();
		if (format != this.format) {
			this.format = format;
			for (int i = 0; i < values.length; i++) {
				try {
					// Each value is converted to the new format. A value that fails conversion
					// gets the format's default, so one bad value does not stop the rest.
					values [i] = format.convert (values [i]);
				} catch (IllegalArgumentException iae) {
					values [i] = format.defaultValue;
				}
			}
			// The tester array may differ in length from the values, so it is converted on its own.
			for (int i = 0; tester && i < testerValues.length; i++) {
					try {
						testerValues [i] = format.convert (testerValues [i]);
					} catch (IllegalArgumentException iae) {
						testerValues [i] = format.defaultValue;
					}
			}
			// The format's size decides the address step, so the addresses must follow a format
			// change.
			updateAddresses();
			fireTableDataChanged();
		}
	}

	/**
         * Set the addressing and update the addresses in the table.
         */
	public final void setAddressing (Addressing addressing) {
		EventThread.check();
		// Rebuilding is skipped when the new addressing equals the current one.
		if (! this.addressing.equals (addressing)) {
			this.addressing = addressing;
			updateAddresses();
			fireTableDataChanged();
		}
	}

	/**
	 * Steps from startAddress by an increment from addressing for the format's size. For example,
	 * start 100 with increment 2 over three rows gives 100, 102, 104.
	 */
	private void updateAddresses() {
		// Sized by getRowCount, so in tester mode rows that exist in only one array still get an
		// address.
		rowAddresses = new int[getRowCount()];
		int addr = startAddress;
		int inc = addressing.getAddressIncrement (format.getSize());
		for (int i = 0; i < rowAddresses.length; i++) {
			rowAddresses [i] = addr;
			addr += inc;
		}
	}

	@Override
	public int getRowCount() {
		EventThread.check();
		if (tester) {
			return Math.max (values.length, testerValues.length);
		} else {
			return values.length;
		}
	}

	/*---------------------------------------------------------------------*/
	/* Table Model methods                                                 */
	/*---------------------------------------------------------------------*/

	@Override
	public final int getColumnWidth (int col) {
		int w = super.getColumnWidth (col);
		// Column widths are at least 6 characters for addresses and at least 12 for values.
		int cw = Gui.charsWidth (col == 0 ? 6 : 12);
		if (w < cw) {
			w = cw;
		}
		return w;
	}

	@Override
	public final String setCellValue (String value,  
		                              int row,
		                              int col)
		throws ValueException {
		EventThread.check();
		if (col == 0) {
			// Address cells are not stored, and the text is returned unchanged.
			return value;
		} else if (tester && col == 1) {
			// Parses the text in the current radix and returns the stored value re-formatted, so
			// the cell shows the normal form. An empty expected value is passed to parse like any
			// other text.
			testerValues [row] = format.parse (value, radix);
			return testerValues [row].formatRadix (radix);
		} else {
			// A register value cannot be left empty.
			if (value.equals ("")) {
				throw new ValueException ("Value missing");
			}
			values [row] = format.parse (value, radix);
			return values [row].formatRadix (radix);
		}
	}

	@Override
	public void setValueAt (Object aValue, int row, int column) {
		try {
			// Any parse failure becomes an IllegalStateException. Callers that need to report bad
			// input should call setCellValue themselves.
			setCellValue ((String) aValue, row, column);
		} catch (ValueException e) {
			throw new IllegalStateException (e);
		}
	}

	public final Value[] getValues() {
		return values.clone();
	}

	public final Value[] getTesterValues() {
		if (!tester) {
			throw new IllegalStateException ("Not tester");
		}
		return testerValues;
	}

        /** Set all the values into the table.
         */
        public final void setValues (Value[] values) {
                EventThread.check();
                // The given array is stored without a copy, and its length becomes the register
                // row count.
                this.values = values;
                updateAddresses();
                fireTableDataChanged();
        }

        /** Set all the tester values into the table.
         */
        public final void setTesterValues (Value[] values) {
                assert (tester);
                EventThread.check();
                this.testerValues = values;
                updateAddresses();
                fireTableDataChanged();
        }

	/* A value cell differs when the tester value does not match the
	 * register value, or only one of them exists.
	 */
	@Override
	public final boolean isCellDifferent (int row, int col) {
		// Only the register column in tester mode is compared. Rows past the end of both arrays
		// are equal, and rows past the end of just one array differ.
		if (tester && col == 2) {
			if ((row >= values.length) && (row >= testerValues.length)) {
				return false;
			} else if ((row >= values.length) || (row >= testerValues.length)) {
				return true;
			} else if (!testerValues [row].isCompatibleWith (values [row])) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getValueAt (int row, int col) {
		EventThread.check();
		if (col == 0) {
			// Rows past the end of an array give empty text, which covers the longer of the two
			// arrays in tester mode.
			if (row < rowAddresses.length) {
				return rowAddresses [row] + "";
			} else {
				return "";
			}
		} else if (tester && ((col == 1))) {
			if (row < testerValues.length) {
				return testerValues [row].formatRadix (radix);
			} else {
				return "";
			}
		} else {
			if (row < values.length) {
				return values [row].formatRadix (radix);
			} else {
				return "";
			}
		}
	}
}
// vim:sw=3:ts=3
