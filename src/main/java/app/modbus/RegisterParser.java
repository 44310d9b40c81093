/*
 * The common part of the parsers of the register commands (cmd_3, cmd_4, cmd_6, cmd_16): besides
 * what FunctionParser reads, the address, the data type and the radix, which start at 0, int16 and
 * 10. Values read in the type need the type element before them.
 */
package app.modbus;

import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

abstract class RegisterParser extends FunctionParser {
    int address;
    ValueType valueType;
    int radix;

    RegisterParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.address = 0;
        this.valueType = ValueType.int16;
        this.radix = 10;
    }

    @Override
    public ElementHandler getChildHandler(String tag) {
        if (tag.equals("address")) {
            return new IntegerElement(0, 65535, v -> this.address = (Integer) v);
        }
        if (tag.equals("type")) {
            return new StringElement(v -> this.valueType = parseType((String) v));
        }
        if (tag.equals("radix")) {
            return new StringElement(v -> this.radix = parseRadix((String) v));
        }
        return super.getChildHandler(tag);
    }
}
