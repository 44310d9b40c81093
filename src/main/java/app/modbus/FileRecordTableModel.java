/*
 * The table of the file record panels: the values of the records in order, as many as their
 * registers hold of the type, each labelled "file:record" with the record number it would have
 * counting from its record's number. It holds the values read or to write and, in tester mode,
 * the values expected.
 */
package app.modbus;

import protocol.Addressing;
import protocol.FileRecord;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * The values of file records.
 */
final class FileRecordTableModel extends ValuesTableModel {
	private Addressing addressing;
	private FileRecord[] records;

	FileRecordTableModel (Addressing addressing, FileRecord[] records, ValueType type, int radix,
	                      boolean tester, boolean allowsEmpty, boolean editable) {
		super (type, radix, tester, allowsEmpty, editable);
		this.addressing = addressing;
		setRecords (records);
	}

	@Override
	String getRowLabel (int row) {
		int size = type.getSize();
		int register = row * size;
		for (FileRecord record : records) {
			if (register < record.getRecordLength()) {
				return record.getFileNumber() + ":" + (record.getRecordNumber()
					+ register / size * addressing.getAddressIncrement (size));
			}
			register -= record.getRecordLength();
		}
		return "";
	}

	/** The number of values that the records' registers hold. */
	@Override
	int getMinRows() {
		int registers = 0;
		for (FileRecord record : records) {
			registers += record.getRecordLength();
		}
		return registers / type.getSize();
	}

	/** Sets the records, cutting or filling up the values to their number. */
	void setRecords (FileRecord[] records) {
		this.records = records.clone();
		fit();
	}

	@Override
	void setType (ValueType type) {
		super.setType (type);
		fit();
	}

	private void fit() {
		values = resize (values, getMinRows(), getFill (false));
		if (tester) {
			expected = resize (expected, getMinRows(), type.empty);
		}
		fireTableDataChanged();
	}

	void setAddressing (Addressing addressing) {
		this.addressing = addressing;
		fireTableDataChanged();
	}

	Value[] getExpectedValues() {
		return expected.clone();
	}

	void setExpectedValues (Value[] values) {
		expected = values.clone();
		fireTableDataChanged();
	}
}
