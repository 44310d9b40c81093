/*
 * Sets the function 23 builder's radix from a radix element and may switch its type to unsigned.
 */
package app.modbus.write;

import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.ValueException;
import xml.ValueSetter;

final class RegisterRadixSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    RegisterRadixSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) throws ValueException {
        String text = (String)value;

        // Any radix other than plain "10" makes the current type unsigned; "10U" means decimal
        // unsigned. A later type element undoes this, so type must come first.
        if (!text.equals("10")) {
            if (text.equals("10U"))
                text = "10";
            builder.type = builder.type.toUnsigned();
        }

        builder.radix = Radix.parse(text);
    }

}
