/*
 * Stores a parsed Boolean as the simple command handler's checkResponse flag. Any other value type
 * throws ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class BooleanSetter22 implements ValueSetter {
    private SimpleCommandHandler      handler;

    BooleanSetter22(SimpleCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Boolean flag = (Boolean) value;
        this.handler.checkResponse = flag;
    }
}
