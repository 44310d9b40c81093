/*
 * Takes the interface named in the configuration; ConnectionConfigHandler switches to it at the
 * end of the element.
 */
package app.modbus;

import xml.ValueSetter;

final class InterfaceListener implements ValueSetter {
	private final ConnectionConfigHandler handler;

	InterfaceListener (ConnectionConfigHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void setValue (Object value) {
		handler.interfaceName = (String) value;
	}
}
