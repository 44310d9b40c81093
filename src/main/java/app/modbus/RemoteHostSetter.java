/*
 * Sets the remote host of the settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class RemoteHostSetter implements ValueSetter {
	private final ConnectionSettingsHandler handler;

	RemoteHostSetter (ConnectionSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.settings.remoteHost = (String) value;
	}
}
