/*
 * An object that writes its content to a configuration file. The caller writes the enclosing
 * element.
 */
package xml;

import java.io.IOException;

/**
 * An object that can be written as XML.
 */
public interface XmlWritable {
    /**
     * Writes the content of the object.
     * @param w The writer.
     * @throws IOException if an I/O error occurs.
     */
    void writeTo(XmlWriter w) throws IOException;
}
