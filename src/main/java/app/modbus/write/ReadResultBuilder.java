/*
 * Reads the result element of a function 23 command: the expected read data from preaddata, in
 * the builder's type and decimal, and an expected exception.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

final class ReadResultBuilder extends ElementHandler implements ValueSetter {
    final ReadWriteRegistersBuilder builder;

    ReadResultBuilder(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final ElementHandler getChildHandler(String name) {
        // The patterns are parsed with the builder's type at the moment the element starts, so
        // type must precede the result element.
        if (name.equalsIgnoreCase("preaddata"))
            return new ValuesElement(builder.type, 10, true, this);
        if (name.equalsIgnoreCase("exception"))
            return ExceptionResponse.createHandler(new ReadExceptionSetter(this));
        return null;
    }

    @Override
    public void setValue(Object value) throws ValueException {
        Value[] values = (Value[])value;
        if (values.length > 65535)
            throw new ValueException("Too many values (> 65535)");
        builder.readData = values;
    }

}
