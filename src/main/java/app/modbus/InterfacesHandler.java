/*
 * Reads the interfaces element: one child per interface, named as the interface, holding its
 * settings. A serial element is skipped where serial ports cannot be used.
 */
package app.modbus;

import xml.ElementHandler;

final class InterfacesHandler extends ElementHandler {
	private final ConnectionConfigHandler handler;

	InterfacesHandler (ConnectionConfigHandler handler) {
		this.handler = handler;
	}

	@Override
	public final ElementHandler getChildHandler (String name) {
		ConnectionSettings settings = handler.owner.getConnection (name);
		if (settings != null) {
			return new ConnectionSettingsHandler (settings);
		}
		if (name.equals ("serial") && handler.owner.serialComms != null) {
			return handler.owner.serialComms.createHandler();
		}
		return null;
	}
}
