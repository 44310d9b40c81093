/*
 * Reads the element that wraps an expected exception for a simple command. Only an exception child
 * is recognised, and it is handed to ExceptionResponse's parser with a setter bound back to this
 * handler.
 */
package app.modbus;

import xml.ElementHandler;

final class ExceptionHandler extends ElementHandler {
    final SimpleCommandHandler      handler;

    ExceptionHandler(SimpleCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("exception")) {
            return ExceptionResponse.createHandler(new SimpleExceptionSetter(this));
        }
        return null;
    }
}
