package app.modbus.write;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValuePattern;
import xml.CompoundHandler;
import xml.ElementHandler;
import xml.PatternsElement;
import xml.ValueSetter;
import xml.ValuesElement;

/* package */class ResultBuilder extends CompoundHandler implements ValueSetter {
    /* package */final GroupsCommandBuilder builder;

    /* package */ResultBuilder(GroupsCommandBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final ElementHandler findChild(String name) {
        // Patterns are parsed with the builder's type at the moment the element starts, so type
        // must precede the result element.
        if (name.equalsIgnoreCase("pdata"))
            return new PatternsElement(builder.type, 10, this);
        if (name.equalsIgnoreCase("data"))
            return new ValuesElement(builder.type, 10, true,
                                             new ReadDataSetter(this));
        if (name.equalsIgnoreCase("exception"))
            return ExceptionXml.createHandler(new ExceptionSetter2(this));
        return null;
    }

    public void setValues(ValuePattern[] values) throws ValueException {
        // The limit matches the largest count a 0..65535 field can hold.
        if (values.length > 65535)
            throw new ValueException("Too many values (> 65535)");
        builder.values = values;
    }

    @Override
    public void setValue(Object value) throws ValueException {
        setValues((ValuePattern[])value);
    }

}
