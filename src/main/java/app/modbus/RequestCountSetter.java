/*
 * Stores a parsed Integer as the request handler's count. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class RequestCountSetter implements ValueSetter {
    private RequestHandler      handler;

    RequestCountSetter(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.count = number;
    }
}
