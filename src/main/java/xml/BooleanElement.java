/*
 * Reads an element whose text is "true" or "false".
 */
package xml;

import uk.co.norrotec.util.ValueException;

/**
 * A handler for a boolean element.
 */
public class BooleanElement extends ElementHandler {
    /** The destination of the value. */
    private final ValueSetter setter;

    /**
     * Creates the handler.
     * @param setter The destination of the Boolean.
     */
    public BooleanElement(final ValueSetter setter) {
        this.setter = setter;
    }

    @Override
    public void end(final String text) throws ValueException {
        if (!text.equals("true") && !text.equals("false")) {
            throw new ValueException("Value must be true or false");
        }
        setter.setValue(Boolean.valueOf(text));
    }
}
