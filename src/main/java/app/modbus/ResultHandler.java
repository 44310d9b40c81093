/*
 * Reads the result element of a read-bits command: the expected bits go to the RequestHandler's
 * values, and an exception goes to its result through ResultSetter. Data is read as int1 values
 * in decimal, the form ReadCoilsCommand writes.
 */
package app.modbus;

import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

final class ResultHandler extends ElementHandler implements ValueSetter {
    final RequestHandler      owner;

    ResultHandler(RequestHandler owner) {
        this.owner = owner;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("data")) {
            return new ValuesElement(ValueType.int1, 10, true, this);
        }
        if (tag.equals("exception")) {
            return ExceptionResponse.createHandler(new ResultSetter(this));
        }
        return null;
    }

    @Override
    public final void setValue(Object value) {
        this.owner.values = (uk.co.norrotec.util.Value[]) value;
    }
}
