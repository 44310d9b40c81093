/*
 * Sets the end-of-message timeout of the comms settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class EomTimeoutListener implements ValueSetter {
	private final ConnectionConfigHandler handler;

	EomTimeoutListener (ConnectionConfigHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.owner.eomTimeout = (Integer) value;
	}
}
