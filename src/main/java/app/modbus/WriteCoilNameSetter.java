/*
 * Stores the command name on the simple command handler. An empty name throws a ValueException, and
 * the handler keeps its earlier name.
 */
package app.modbus;

import xml.ValueSetter;

final class WriteCoilNameSetter implements ValueSetter {
    private SimpleCommandHandler      handler;

    WriteCoilNameSetter(SimpleCommandHandler handler) {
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
