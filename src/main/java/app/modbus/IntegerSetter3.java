/*
 * Stores a parsed Integer as the diagnostics handler's slave ID. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import app.xml.ValueSetter;

final class IntegerSetter3 implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    IntegerSetter3(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void set(Object value) {
        final Integer number = (Integer) value;
        this.handler.slaveId = number;
    }
}
