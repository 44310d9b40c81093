/*
 * Stores a parsed Boolean as the diagnostics handler's checkResponse flag. Any other value type
 * throws ClassCastException.
 */
package app.modbus;

import xml.ValueSetter;

final class DiagnosticsCheckResponseSetter implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    DiagnosticsCheckResponseSetter(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final Boolean flag = (Boolean) value;
        this.handler.checkResponse = flag;
    }
}
