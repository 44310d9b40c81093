/*
 * Reads the response element of a diagnostics command. rcvddata is parsed as int16 values, and
 * exception goes to ExceptionResponse's parser. Each result is stored through a setter bound to
 * this handler.
 */
package app.modbus;

import xml.ElementHandler;
import xml.ValuesElement;

final class ResponseHandler extends ElementHandler {
    final DiagnosticsCommandHandler      handler;

    ResponseHandler(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("rcvddata")) {
            // The handler's radix is read when rcvddata starts, so only a radix set before this
            // child applies to it.
            return new ValuesElement(uk.co.norrotec.util.ValueType.int16, this.handler.radix, true,
                    new ReceivedDataSetter(this));
        }
        if (tag.equals("exception")) {
            return ExceptionResponse.createHandler(new DiagnosticsExceptionSetter(this));
        }
        return null;
    }
}
