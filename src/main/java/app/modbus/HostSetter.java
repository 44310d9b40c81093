/*
 * The host element, read as the remote host.
 */
package app.modbus;

import xml.ValueSetter;

final class HostSetter implements ValueSetter {
	private final ConnectionSettingsHandler handler;

	HostSetter (ConnectionSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.settings.remoteHost = (String) value;
	}
}
