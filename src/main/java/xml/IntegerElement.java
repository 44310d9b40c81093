/*
 * Reads an element whose text is an integer in a radix, within inclusive bounds.
 */
package xml;

import uk.co.norrotec.util.ValueException;

/**
 * A handler for an integer element.
 */
public class IntegerElement extends ElementHandler {
    /** The lowest value allowed. */
    private final int min;

    /** The highest value allowed. */
    private final int max;

    /** The radix of the text. */
    private final int radix;

    /** The destination of the value. */
    private final ValueSetter setter;

    /**
     * Creates the handler for decimal text.
     * @param min The lowest value allowed.
     * @param max The highest value allowed.
     * @param setter The destination of the Integer.
     */
    public IntegerElement(final int min, final int max, final ValueSetter setter) {
        this(min, max, 10, setter);
    }

    /**
     * Creates the handler.
     * @param min The lowest value allowed.
     * @param max The highest value allowed.
     * @param radix The radix of the text.
     * @param setter The destination of the Integer.
     */
    public IntegerElement(final int min, final int max, final int radix,
            final ValueSetter setter) {
        this.min = min;
        this.max = max;
        this.radix = radix;
        this.setter = setter;
    }

    @Override
    public void end(final String text) throws ValueException {
        try {
            final int v = Integer.parseInt(text, radix);
            if (v >= min && v <= max) {
                setter.setValue(v);
                return;
            }
        }
        catch (NumberFormatException e) {
            // reported below, as a value out of range is
        }
        throw new ValueException("Value must be in range "
            + Integer.toString(min, radix) + ".." + Integer.toString(max, radix));
    }
}
