/*
 * Parses a result element for a GroupsCommandBuilder. Both pdata and data children set the
 * builder's values: pdata through setValues here, data through ReadDataSetter. An exception child
 * sets the builder's exception.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Value;
import xml.ElementHandler;
import xml.ValuesElement;
import xml.ValueSetter;

/* package */class ResultBuilder extends ElementHandler implements ValueSetter {
    /* package */final GroupsCommandBuilder builder;

    /* package */ResultBuilder(GroupsCommandBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final ElementHandler getChildHandler(String name) {
        // Values are parsed in base 10, using the builder's type as it stands when the child
        // opens.
        if (name.equalsIgnoreCase("pdata"))
            return new ValuesElement(builder.type, 10, true, this);
        if (name.equalsIgnoreCase("data"))
            return new ValuesElement(builder.type, 10, true,
                                             new ReadDataSetter(this));
        if (name.equalsIgnoreCase("exception"))
            return ExceptionResponse.createHandler(new GroupsExceptionSetter(this));
        return null;
    }

    public void setValues(Value[] values) throws ValueException {
        if (values.length > 65535)
            throw new ValueException("Too many values (> 65535)");
        // Unlike ReadDataSetter, this stores the array without copying it.
        builder.values = values;
    }

    @Override
    public void setValue(Object value) throws ValueException {
        setValues((Value[])value);
    }

}
