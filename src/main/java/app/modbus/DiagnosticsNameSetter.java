/*
 * Stores the command name on the diagnostics handler. An empty name throws a ValueException, and
 * the handler keeps its earlier name.
 */
package app.modbus;

import xml.ValueSetter;

final class DiagnosticsNameSetter implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    DiagnosticsNameSetter(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) throws uk.co.norrotec.util.ValueException {
        final String text = (String) value;
        if (text.equals("")) {
            throw new uk.co.norrotec.util.ValueException("Name missing");
        }
        this.handler.name = text;
    }
}
