/*
 * Sets the local host of the settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class LocalHostSetter implements ValueSetter {
	private final ConnectionSettingsHandler handler;

	LocalHostSetter (ConnectionSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.settings.localHost = (String) value;
	}
}
