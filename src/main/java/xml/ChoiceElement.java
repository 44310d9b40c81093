/*
 * Reads an element whose text must be one of a fixed set of words.
 */
package xml;

import java.util.Arrays;

import uk.co.norrotec.util.ValueException;

/**
 * A handler for an element holding one of several choices.
 */
public class ChoiceElement extends ElementHandler {
    /** The allowed texts. */
    private final String[] choices;

    /** The destination of the value. */
    private final ValueSetter setter;

    /**
     * Creates the handler.
     * @param choices The allowed texts.
     * @param setter The destination of the chosen String.
     */
    public ChoiceElement(final String[] choices, final ValueSetter setter) {
        this.choices = choices;
        this.setter = setter;
    }

    @Override
    public void end(final String text) throws ValueException {
        if (!Arrays.asList(choices).contains(text)) {
            throw new ValueException("Value must be one of " + String.join(", ", choices));
        }
        setter.setValue(text);
    }
}
