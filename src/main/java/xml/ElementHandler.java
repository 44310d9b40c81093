/*
 * Reads one element of a configuration file. XmlLoader asks the handler for a handler for each
 * child element as it starts, hands it the element's own text when it ends, and then calls finish.
 * A compound element has no text of its own, which is what the default end checks.
 */
package xml;

import uk.co.norrotec.util.ValueException;

/**
 * A handler for an XML element.
 */
public abstract class ElementHandler {
    /**
     * Returns the handler for a child element.
     * @param name The name of the child element.
     * @return The handler, or null to skip the child and everything inside it.
     */
    public ElementHandler getChildHandler(final String name) {
        return null;
    }

    /**
     * Handles the end of the element.
     * @param text The element's own text, trimmed.
     * @throws ValueException if the element is not valid.
     */
    public void end(final String text) throws ValueException {
        if (!text.equals("")) {
            throw new ValueException("Value not allowed");
        }
    }

    /**
     * Called once after the element and all its children have been read.
     */
    public void finish() {
    }
}
