/*
 * Stores a parsed Boolean as the request handler's compareValues flag; false makes the handler
 * drop any expected data. Any other value type throws ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class CompareValuesSetter implements ValueSetter {
    private RequestHandler      handler;

    CompareValuesSetter(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Boolean flag = (Boolean) value;
        this.handler.compareValues = flag;
    }
}
