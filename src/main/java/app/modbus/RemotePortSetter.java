/*
 * Sets the remote port of the settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class RemotePortSetter implements ValueSetter {
	private final ConnectionSettingsHandler handler;

	RemotePortSetter (ConnectionSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.settings.remotePort = (Integer) value;
	}
}
