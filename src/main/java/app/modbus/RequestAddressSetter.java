/*
 * Stores a parsed Integer as the request handler's first address. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class RequestAddressSetter implements ValueSetter {
    private RequestHandler      handler;

    RequestAddressSetter(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.address = number;
    }
}
