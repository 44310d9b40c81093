/*
 * The port element, read as the remote port.
 */
package app.modbus;

import xml.ValueSetter;

final class PortSetter implements ValueSetter {
	private final ConnectionSettingsHandler handler;

	PortSetter (ConnectionSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.settings.remotePort = (Integer) value;
	}
}
