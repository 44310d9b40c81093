/*
 * Receives the value that an element handler has read.
 */
package xml;

import uk.co.norrotec.util.ValueException;

/**
 * A destination for a value read from XML.
 */
public interface ValueSetter {
    /**
     * Stores a value.
     * @param value The value.
     * @throws ValueException if the value is not acceptable.
     */
    void setValue(Object value) throws ValueException;
}
