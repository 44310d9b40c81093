/*
 * Writes a configuration file: UTF-8 XML of elements only, one element a line, indented by
 * depth. Leaf text is escaped and written with no padding, in the forms the leaf handlers read
 * back. The root element is opened on construction and closed by close().
 */
package xml;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import uk.co.norrotec.util.Value;

/**
 * A writer of XML configuration files.
 */
public final class XmlWriter implements Closeable {
    /** The output. */
    private final Writer out;

    /** The name of the root element. */
    private final String rootName;

    /** The depth of the current element. */
    private int depth;

    /**
     * Starts a document.
     * @param stream The stream to write to.
     * @param rootName The name of the root element.
     * @throws IOException if an I/O error occurs.
     */
    public XmlWriter(final OutputStream stream, final String rootName) throws IOException {
        out = new BufferedWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
        this.rootName = rootName;
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        startElement(rootName);
    }

    /**
     * Starts a line at the current depth.
     * @throws IOException if an I/O error occurs.
     */
    private void indent() throws IOException {
        for (int i = 0; i < depth; i++) {
            out.write("  ");
        }
    }

    /**
     * Starts an element that holds other elements.
     * @param name The element name.
     * @throws IOException if an I/O error occurs.
     */
    public void startElement(final String name) throws IOException {
        indent();
        out.write("<" + name + ">\n");
        depth++;
    }

    /**
     * Ends an element that holds other elements.
     * @param name The element name.
     * @throws IOException if an I/O error occurs.
     */
    public void endElement(final String name) throws IOException {
        depth--;
        indent();
        out.write("</" + name + ">\n");
    }

    /**
     * Writes an element holding text.
     * @param name The element name.
     * @param text The text.
     * @throws IOException if an I/O error occurs.
     */
    public void writeString(final String name, final String text) throws IOException {
        indent();
        out.write("<" + name + ">");
        out.write(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        out.write("</" + name + ">\n");
    }

    /**
     * Writes an element holding a decimal integer.
     * @param name The element name.
     * @param v The integer.
     * @throws IOException if an I/O error occurs.
     */
    public void writeInt(final String name, final int v) throws IOException {
        writeInt(name, v, 10);
    }

    /**
     * Writes an element holding an integer in a radix.
     * @param name The element name.
     * @param v The integer.
     * @param radix The radix.
     * @throws IOException if an I/O error occurs.
     */
    public void writeInt(final String name, final int v, final int radix) throws IOException {
        writeString(name, Integer.toString(v, radix));
    }

    /**
     * Writes an element holding "true" or "false".
     * @param name The element name.
     * @param v The boolean.
     * @throws IOException if an I/O error occurs.
     */
    public void writeBoolean(final String name, final boolean v) throws IOException {
        writeString(name, Boolean.toString(v));
    }

    /**
     * Writes an element holding one value, as a list of one.
     * @param name The element name.
     * @param v The value.
     * @param radix The radix, or 0 for unsigned decimal.
     * @throws IOException if an I/O error occurs.
     */
    public void writeValue(final String name, final Value v, final int radix)
    throws IOException {
        writeValues(name, new Value[] {v}, radix);
    }

    /**
     * Writes an element holding a comma-separated list of values, "*" for an empty one.
     * @param name The element name.
     * @param values The values.
     * @param radix The radix, or 0 for unsigned decimal.
     * @throws IOException if an I/O error occurs.
     */
    public void writeValues(final String name, final Value[] values, final int radix)
    throws IOException {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // An empty value, which matches anything, is written as "*".
            sb.append(values[i].isExact() ? values[i].formatRadix(radix) : "*");
        }
        writeString(name, sb.toString());
    }

    /**
     * Writes an element holding a comma-separated list of decimal values.
     * @param name The element name.
     * @param values The values.
     * @throws IOException if an I/O error occurs.
     */
    public void writeValues(final String name, final Value[] values) throws IOException {
        writeValues(name, values, 10);
    }

    /**
     * Writes an element holding an object's content.
     * @param name The element name.
     * @param o The object.
     * @throws IOException if an I/O error occurs.
     */
    public void writeObject(final String name, final XmlWritable o) throws IOException {
        startElement(name);
        o.writeTo(this);
        endElement(name);
    }

    /**
     * Ends the root element and closes the stream.
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void close() throws IOException {
        endElement(rootName);
        out.close();
    }
}
