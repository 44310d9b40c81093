/*
 * Turns the text of a type element into the function 23 builder's ValueType.
 */
package app.modbus.write;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ValueSetter;

final class RegisterTypeSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    RegisterTypeSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) throws ValueException {
        String text = (String)value;
        try {
            // The text "discrete" is mapped to int1; any other text must be the exact name of a
            // ValueType constant, such as "int16".
            if (text.equals("discrete"))
                builder.type = ValueType.int1;
            else
                builder.type = ValueType.valueOf(text);
        } catch (IllegalArgumentException ex) {
            // An unknown name makes valueOf throw IllegalArgumentException; its message is passed
            // on as a ValueException, and the builder's type is left unchanged.
            throw new ValueException(ex.getMessage());
        }
    }

}
