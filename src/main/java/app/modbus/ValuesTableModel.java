/*
 * The base of the value tables that the function panels show in a DataEditor: a label column, in
 * tester mode a column of expected values, and a column of values, which are the values received
 * or, in an editable table, the values to write. Values are typed and shown in the table's type
 * and radix. An empty expected value matches any value; it can be typed where empty input is
 * allowed. Typing into a row past the end of the values lengthens them.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * A table of values and expected values.
 */
abstract class ValuesTableModel extends TesterTableModel {
	ValueType type;
	int radix;
	/** The values received, or the values to write. */
	Value[] values;
	/** The values expected, in tester mode. */
	Value[] expected;
	private final boolean allowsEmpty;

	ValuesTableModel (ValueType type, int radix, boolean tester, boolean allowsEmpty,
	                  boolean editable) {
		super (tester, editable);
		this.type = type;
		this.radix = radix;
		this.allowsEmpty = allowsEmpty;
		values = type.newArray (0);
		expected = type.newArray (0);
	}

	/** The text of a row's label. */
	abstract String getRowLabel (int row);

	/** The number of rows shown however few values there are. */
	abstract int getMinRows();

	/** Whether the values, rather than only the expected values, are edited. */
	final boolean isEditable() {
		return isCellEditable (0, getColumnCount() - 1);
	}

	/** What a value that is missing or cannot be converted becomes. */
	final Value getFill (boolean isExpected) {
		return isExpected || !isEditable() ? type.empty : type.defaultValue;
	}

	@Override
	public final int getRowCount() {
		return Math.max (getMinRows(), Math.max (values.length, tester ? expected.length : 0));
	}

	@Override
	public final Object getValueAt (int row, int col) {
		if (col == 0) {
			return getRowLabel (row);
		}
		Value[] data = tester && col == 1 ? expected : values;
		return row < data.length ? data[row].formatRadix (radix) : "";
	}

	@Override
	public final String setCellValue (String text, int row, int col) throws ValueException {
		if (col == 0) {
			return text;
		}
		boolean isExpected = tester && col == 1;
		Value value = type.parse (text, radix);
		if (!value.isExact() && !(isExpected && allowsEmpty)) {
			throw new ValueException ("Value missing");
		}
		if (isExpected) {
			expected = resize (expected, Math.max (row + 1, expected.length), type.empty);
			expected[row] = value;
		} else {
			values = resize (values, Math.max (row + 1, values.length), getFill (false));
			values[row] = value;
		}
		return value.formatRadix (radix);
	}

	/** An actual value differs when it is incompatible with the expected one, or missing. */
	@Override
	public final boolean isCellDifferent (int row, int col) {
		if (!tester || col != 2 || row >= expected.length) {
			return false;
		}
		return row < values.length ? !expected[row].isCompatibleWith (values[row])
		                           : expected[row].isExact();
	}

	/** Copies values, cutting them or filling them up to a length. */
	static Value[] resize (Value[] data, int length, Value fill) {
		Value[] result = fill.getType().newArray (length);
		for (int i = 0; i < length; i++) {
			result[i] = i < data.length ? data[i] : fill;
		}
		return result;
	}

	/** Sets the type, converting the values that the new type holds. */
	void setType (ValueType type) {
		this.type = type;
		values = convert (values, getFill (false));
		expected = convert (expected, type.empty);
		fireTableDataChanged();
	}

	private Value[] convert (Value[] data, Value fill) {
		Value[] result = type.newArray (data.length);
		for (int i = 0; i < data.length; i++) {
			try {
				result[i] = type.convert (data[i]);
			} catch (IllegalArgumentException e) {
				result[i] = fill;
			}
		}
		return result;
	}

	final void setRadix (int radix) {
		this.radix = radix;
		fireTableDataChanged();
	}

	final Value[] getValues() {
		return values.clone();
	}

	final void setValues (Value[] values) {
		this.values = values.clone();
		fireTableDataChanged();
	}

	/** Clears the values received, or zeroes the values to write. */
	final void clearValues() {
		values = isEditable() ? type.zeroArray (getMinRows()) : type.newArray (0);
		fireTableDataChanged();
	}
}
