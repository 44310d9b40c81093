/*
 * Stores a parsed Integer as the diagnostics handler's dataValue. Any other value type throws
 * ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class DiagnosticsSendDataSetter implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    DiagnosticsSendDataSetter(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Integer number = (Integer) value;
        this.handler.dataValue = number;
    }
}
