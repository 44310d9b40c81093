/*
 * The table of the coil and discrete input panels: one row for each bit from the address, with
 * the values read or to write and, in tester mode, the values expected, which are empty (any
 * value) until given.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * The values of a range of bits.
 */
final class CoilsModel extends ValuesTableModel {
	private int address;
	private int count;

	CoilsModel (int address, int count, boolean tester, boolean allowsEmpty, boolean editable) {
		super (ValueType.int1, 10, tester, allowsEmpty, editable);
		this.address = address;
		this.count = count;
		clearValues();
		clearCompareValues();
	}

	@Override
	String getRowLabel (int row) {
		return Integer.toString (address + row);
	}

	@Override
	int getMinRows() {
		return count;
	}

	void setAddress (int address) {
		this.address = address;
		fireTableDataChanged();
	}

	/** Sets the number of bits, cutting or filling up the values. */
	void setCount (int count) {
		this.count = count;
		if (isEditable() || values.length > count) {
			values = resize (values, count, getFill (false));
		}
		expected = resize (expected, count, type.empty);
		fireTableDataChanged();
	}

	/** Sets whether the expected values can be edited. */
	void setEditable (boolean editable) {
		setTesterEditable (editable);
	}

	Value[] getCompareValues() {
		return expected.clone();
	}

	void setCompareValues (Value[] values) {
		expected = values.clone();
		fireTableDataChanged();
	}

	/** Makes every bit expected any value. */
	void clearCompareValues() {
		expected = type.createValues (count);
		fireTableDataChanged();
	}
}
