/*
 * The status of a row of the conformity table (Read Device Identification): how an expected
 * object compares with the object received.
 */
package app.modbus;

/**
 * The statuses of a conformity table row.
 */
final class Status {
	/** Expected and received agree, or nothing is expected of the value. */
	static final int MATCH = 0;

	/** An expected object was not received. */
	static final int MISSING = 1;

	/** An object was received that is not expected. */
	static final int EXTRA = 2;

	/** The value received differs from the value expected. */
	static final int WRONG = 3;

	private Status() {
	}
}
