/*
 * Stores a parsed Integer as the simple command handler's slave ID. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class WriteCoilSlaveIdSetter implements ValueSetter {
    private SimpleCommandHandler      handler;

    WriteCoilSlaveIdSetter(SimpleCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.slaveId = number;
    }
}
