/*
 * The table of ReadFifoQueuePanel: the values read from the queue and, in tester mode, the values
 * expected, labelled with the addresses they would have counting from the queue's address. A
 * queue holds at most 31 registers, so that many rows can take expected values.
 */
package app.modbus;

import protocol.Addressing;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * The values of a FIFO queue.
 */
final class FifoTableModel extends ValuesTableModel {
	private Addressing addressing;
	private int address;

	FifoTableModel (ReadFifoQueuePanel panel, Addressing addressing, int address, ValueType type,
	                int radix, boolean tester, boolean allowsEmpty) {
		super (type, radix, tester, allowsEmpty, false);
		this.addressing = addressing;
		this.address = address;
	}

	@Override
	String getRowLabel (int row) {
		return Integer.toString (address + row * addressing.getAddressIncrement (type.getSize()));
	}

	@Override
	int getMinRows() {
		return tester ? 31 / type.getSize() : 0;
	}

	void setAddress (int address) {
		this.address = address;
		fireTableDataChanged();
	}

	void setAddressing (Addressing addressing) {
		this.addressing = addressing;
		fireTableDataChanged();
	}

	/** Sets whether the expected values can be edited. */
	void setConnected (boolean connected) {
		setTesterEditable (connected);
	}

	Value[] getExpectedValues() {
		return expected.clone();
	}

	void setExpectedValues (Value[] values) {
		expected = values.clone();
		fireTableDataChanged();
	}

	void clearExpectedValues() {
		expected = type.newArray (0);
		fireTableDataChanged();
	}
}
