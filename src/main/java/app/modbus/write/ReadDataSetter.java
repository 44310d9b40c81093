/*
 * Receives values parsed from a data element under result and stores a copy as the builder's
 * values. Arrays longer than 65535 are rejected.
 */
package app.modbus.write;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.NumberUtil;
import xml.ValueSetter;

final class ReadDataSetter implements ValueSetter {
    private ResultBuilder resultBuilder;

    ReadDataSetter(ResultBuilder resultBuilder) {
        super();
        this.resultBuilder = resultBuilder;
    }

    @Override
    public final void setValue(Object value) throws ValueException {
        Value[] e = (Value[])value;
        if (e.length > 65535)
            throw new ValueException("Too many values (> 65535)");
        // Cloning keeps later changes to the parsed array out of the builder.
        resultBuilder.builder.values = e.clone();
    }

}
