/*
 * Sets the alwaysRespond flag of the comms settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class AlwaysRespondListener implements ValueSetter {
	private final ConnectionConfigHandler handler;

	AlwaysRespondListener (ConnectionConfigHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.owner.alwaysRespond = (Boolean) value;
	}
}
