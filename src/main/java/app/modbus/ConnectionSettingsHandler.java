/*
 * Reads a connection element into a shared ConnectionSettings. Each host or port child gets a
 * string or integer parser whose setter writes into those settings. Once all children are read,
 * finish calls apply a single time, so the settings are applied only after the whole element is
 * parsed.
 */
package app.modbus;

import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;

final class ConnectionSettingsHandler extends ElementHandler {
    final ConnectionSettings    settings;

    ConnectionSettingsHandler(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("remotehost")) {
            return new StringElement(new RemoteHostSetter(this));
        }
        if (tag.equals("remoteport")) {
            return new IntegerElement(1, 65535, new RemotePortSetter(this));
        }
        if (tag.equals("localhost")) {
            return new StringElement(new LocalHostSetter(this));
        }
        if (tag.equals("localport")) {
            // The lowest local port is 1 when the settings require a local port and 0 otherwise.
            // So a local port of 0 is accepted only when localPortRequired is false.
            return new IntegerElement(this.settings.localPortRequired ? 1 : 0, 65535, new LocalPortSetter(this));
        }
        if (tag.equals("host")) {
            return new StringElement(new HostSetter(this));
        }
        if (tag.equals("port")) {
            return new IntegerElement(1, 65535, new PortSetter(this));
        }
        return null;
    }

    @Override
    public final void finish() {
        this.settings.apply();
    }
}
