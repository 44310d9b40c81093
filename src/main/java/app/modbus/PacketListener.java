/*
 * Sets the packet type of the comms settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class PacketListener implements ValueSetter {
	private final ConnectionConfigHandler handler;

	PacketListener (ConnectionConfigHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.owner.packetType = (String) value;
	}
}
