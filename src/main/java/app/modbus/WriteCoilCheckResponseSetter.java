/*
 * Stores a parsed Boolean as the simple command handler's checkResponse flag. Any other value type
 * throws ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class WriteCoilCheckResponseSetter implements ValueSetter {
    private SimpleCommandHandler      handler;

    WriteCoilCheckResponseSetter(SimpleCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Boolean flag = (Boolean) value;
        this.handler.checkResponse = flag;
    }
}
