/*
 * Sets the local port of the settings being read.
 */
package app.modbus;

import xml.ValueSetter;

final class LocalPortSetter implements ValueSetter {
	private final ConnectionSettingsHandler handler;

	LocalPortSetter (ConnectionSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.settings.localPort = (Integer) value;
	}
}
