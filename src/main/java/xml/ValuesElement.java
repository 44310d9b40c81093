/*
 * Reads an element holding a comma-separated list of values of one type in a radix, as
 * XmlWriter.writeValues writes it. An empty item or "*" is a value that matches anything,
 * allowed only where the list is expected data; empty text is an empty list.
 */
package xml;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * A handler for a list of values.
 */
public class ValuesElement extends ElementHandler {
    /** The type of the values. */
    private final ValueType type;

    /** The radix of the text. */
    private final int radix;

    /** Whether empty items are allowed. */
    private final boolean allowEmpty;

    /** The destination of the values. */
    private final ValueSetter setter;

    /**
     * Creates the handler.
     * @param type The type of the values.
     * @param radix The radix of the text, or 0 for unsigned decimal.
     * @param allowEmpty Whether empty items are allowed.
     * @param setter The destination of the Value array.
     */
    public ValuesElement(final ValueType type, final int radix, final boolean allowEmpty,
            final ValueSetter setter) {
        this.type = type;
        this.radix = radix;
        this.allowEmpty = allowEmpty;
        this.setter = setter;
    }

    @Override
    public void end(final String text) throws ValueException {
        final String[] items = text.equals("") ? new String[0] : text.split(",", -1);
        final Value[] values = type.newArray(items.length);
        for (int i = 0; i < items.length; i++) {
            values[i] = items[i].trim().equals("*") ? type.empty : type.parse(items[i], radix);
            if (!values[i].isExact() && !allowEmpty) {
                throw new ValueException("Value missing");
            }
        }
        setter.setValue(values);
    }
}
