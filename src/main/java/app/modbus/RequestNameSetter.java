/*
 * Stores the command name on the request handler. An empty name throws a ValueException, and the
 * handler keeps its earlier name.
 */
package app.modbus;

import xml.ValueSetter;

final class RequestNameSetter implements ValueSetter {
    private RequestHandler      handler;

    RequestNameSetter(RequestHandler handler) {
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
