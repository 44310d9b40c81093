/*
 * Stores a parsed Integer as the request handler's slave ID. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class RequestSlaveIdSetter implements ValueSetter {
    private RequestHandler      handler;

    RequestSlaveIdSetter(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.slaveId = number;
    }
}
