/*
 * The common part of the parsers of the command elements that CommandFactory hands out: it reads
 * the name, the slave ID and the exception inside the result element, checks the element when it
 * closes and passes the command the subclass builds to the listener. With local set (tester mode)
 * the subclass builds the command with its recorded result.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

abstract class FunctionParser extends ElementHandler {
    private final ValueSetter listener;
    /**
     * True to build the command with the recorded result, false to build it with none.
     */
    final boolean local;
    /**
     * An empty string means no name child has been seen; end rejects the element in that case.
     */
    String name;
    int slaveId;
    /**
     * The recorded exception, or null for none.
     */
    ModbusException exception;

    FunctionParser(ValueSetter listener, boolean local) {
        this.listener = listener;
        this.local = local;
        this.name = "";
        this.slaveId = 1;
        this.exception = null;
    }

    @Override
    public ElementHandler getChildHandler(String tag) {
        if (tag.equals("name")) {
            return new StringElement(value -> {
                if (value.equals("")) {
                    throw new ValueException("Name missing");
                }
                this.name = (String) value;
            });
        }
        if (tag.equals("slaveid")) {
            return new IntegerElement(0, 255, value -> this.slaveId = (Integer) value);
        }
        if (tag.equals("result")) {
            return new ElementHandler() {
                @Override
                public ElementHandler getChildHandler(String child) {
                    return getResultChildHandler(child);
                }
            };
        }
        return null;
    }

    /**
     * Returns the handler of a child of the result element, or null to skip it. Here that is only
     * the exception; parsers of commands that read data add their own elements.
     */
    ElementHandler getResultChildHandler(String tag) {
        if (tag.equals("exception")) {
            return ExceptionResponse.createHandler(value -> this.exception = (ModbusException) value);
        }
        return null;
    }

    @Override
    public void end(String text) throws ValueException {
        // The element may hold only child elements, so any text of its own is an error.
        if (!text.equals("")) {
            throw new ValueException("Value not allowed");
        }
        if (this.name.equals("")) {
            throw new ValueException("<name> missing");
        }
        this.listener.setValue(createCommand());
    }

    /**
     * Builds the command from the fields read, with the recorded result when local is set.
     */
    abstract Command createCommand() throws ValueException;

    /**
     * Reads a data type as the commands write it (ValueType.toString); "discrete" stands for int1.
     */
    static ValueType parseType(String text) throws ValueException {
        if (text.equals("discrete")) {
            return ValueType.int1;
        }
        try {
            return ValueType.valueOf(text);
        } catch (IllegalArgumentException ex) {
            throw new ValueException(ex.getMessage());
        }
    }

    /**
     * Reads a radix as Radix.toName writes it.
     */
    static int parseRadix(String text) throws ValueException {
        final int radix = uk.co.norrotec.util.Radix.parse(text);
        if (radix < 0) {
            throw new ValueException("Unrecognized radix: " + text);
        }
        return radix;
    }

    /**
     * The one value of an element written with XmlWriter.writeValue, or the empty value of the
     * type when the element was empty (a value written as not to be compared).
     */
    static Value single(Value[] values, ValueType type) throws ValueException {
        if (values.length > 1) {
            throw new ValueException("Only one value allowed");
        }
        return values.length == 0 ? type.empty : values[0];
    }
}
