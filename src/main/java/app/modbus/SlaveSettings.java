/*
 * The settings of the slave under test: its default slave ID, the response time-out, how the
 * byte count of a Report Slave ID response is treated, and the byte order of event counters.
 */
package app.modbus;

import uk.co.norrotec.util.SimpleValueHolder;
import uk.co.norrotec.util.ValueHolder;

/**
 * Settings of a slave.
 */
public final class SlaveSettings {
	private final ValueHolder slaveId = new SimpleValueHolder (Integer.valueOf (1));
	private final ValueHolder responseTimeout = new SimpleValueHolder (Integer.valueOf (1000));
	private final ValueHolder ignoreByteCount = new SimpleValueHolder (Boolean.FALSE);
	private final ValueHolder checkByteCount = new SimpleValueHolder (Boolean.TRUE);
	private final ValueHolder byteOrder = new SimpleValueHolder (Boolean.FALSE);

	/** The slave ID new commands start with. */
	public final ValueHolder getSlaveId() {
		return slaveId;
	}

	/** How long to wait for a response, in ms. */
	public final ValueHolder getResponseTimeout() {
		return responseTimeout;
	}

	/** Take all the data after the byte count, whatever the count says. */
	public final ValueHolder getIgnoreByteCount() {
		return ignoreByteCount;
	}

	/** Require the data to be exactly as long as the byte count says. */
	public final ValueHolder getCheckByteCount() {
		return checkByteCount;
	}

	/** Read the event counter words with their bytes swapped. */
	public final ValueHolder getByteOrderSetting() {
		return byteOrder;
	}
}
