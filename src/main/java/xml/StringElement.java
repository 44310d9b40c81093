/*
 * Reads an element whose text is a string.
 */
package xml;

import uk.co.norrotec.util.ValueException;

/**
 * A handler for a string element.
 */
public class StringElement extends ElementHandler {
    /** The destination of the value. */
    private final ValueSetter setter;

    /**
     * Creates the handler.
     * @param setter The destination of the string.
     */
    public StringElement(final ValueSetter setter) {
        this.setter = setter;
    }

    @Override
    public void end(final String text) throws ValueException {
        setter.setValue(text);
    }
}
