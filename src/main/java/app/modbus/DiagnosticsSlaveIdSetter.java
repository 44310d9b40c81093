/*
 * Stores a parsed Integer as the diagnostics handler's slave ID. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class DiagnosticsSlaveIdSetter implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    DiagnosticsSlaveIdSetter(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.slaveId = number;
    }
}
