/*
 * Stores a parsed Integer as the simple command handler's value. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class WriteCoilValueSetter implements ValueSetter {
    private SimpleCommandHandler      handler;

    WriteCoilValueSetter(SimpleCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.value = number;
    }
}
