/*
 * Reads a configuration file through the JDK's SAX parser and drives element handlers: when an
 * element starts, its parent's handler gives the handler for it (null skips the element and all
 * inside it); when it ends, the handler gets the element's own text, trimmed, and then finish().
 * A ValueException from a handler or setter stops the load, and is reported again with the path
 * of the element and the line it ends on; badly formed XML is reported the same way.
 */
package xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norrotec.util.ValueException;

/**
 * A loader of XML configuration files.
 */
public final class XmlLoader extends DefaultHandler {
    /** The name the root element must have. */
    private final String rootName;

    /** The handler of the root element. */
    private final ElementHandler root;

    /** The open elements, innermost first. */
    private final Deque<String> names = new ArrayDeque<>();

    /** The handler of a skipped element, whose children are skipped too. */
    private static final ElementHandler SKIPPED = new ElementHandler() {
    };

    /** The handlers of the open elements, innermost first. */
    private final Deque<ElementHandler> handlers = new ArrayDeque<>();

    /** The text of the open elements, innermost first. */
    private final Deque<StringBuilder> texts = new ArrayDeque<>();

    /** The parser's position, or null. */
    private Locator locator;

    /**
     * Creates a loader.
     * @param rootName The name the root element must have.
     * @param root The handler of the root element.
     */
    private XmlLoader(final String rootName, final ElementHandler root) {
        this.rootName = rootName;
        this.root = root;
    }

    /**
     * Loads a document.
     * @param in The stream to read.
     * @param rootName The name the root element must have.
     * @param root The handler of the root element.
     * @throws IOException if an I/O error occurs.
     * @throws ValueException if the document is not valid.
     */
    public static void load(final InputStream in, final String rootName,
            final ElementHandler root) throws IOException, ValueException {
        final XmlLoader loader = new XmlLoader(rootName, root);
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, loader);
        }
        catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        catch (SAXException e) {
            final Exception cause = e.getException();
            if (cause instanceof ValueException) {
                throw new ValueException(((ValueException) cause).getHelpId(),
                    loader.where() + ": " + cause.getMessage());
            }
            throw new ValueException(loader.where() + ": " + e.getMessage());
        }
    }

    /**
     * Describes the current position.
     * @return The path of the open element and the line.
     */
    private String where() {
        final StringBuilder sb = new StringBuilder("<");
        for (final Iterator<String> i = names.descendingIterator(); i.hasNext();) {
            sb.append(i.next()).append(i.hasNext() ? "/" : "");
        }
        sb.append(">");
        if (locator != null) {
            sb.append(" line ").append(locator.getLineNumber());
        }
        return sb.toString();
    }

    @Override
    public void setDocumentLocator(final Locator l) {
        locator = l;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName,
            final Attributes attributes) throws SAXException {
        final boolean isRoot = handlers.isEmpty();
        names.push(qName);
        if (isRoot && !qName.equals(rootName)) {
            throw new SAXException(new ValueException("Not a " + rootName + " document"));
        }
        final ElementHandler handler = isRoot ? root : handlers.peek().getChildHandler(qName);
        handlers.push(handler == null ? SKIPPED : handler);
        texts.push(new StringBuilder());
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        texts.peek().append(ch, start, length);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName)
    throws SAXException {
        final ElementHandler handler = handlers.peek();
        if (handler != SKIPPED) {
            try {
                handler.end(texts.peek().toString().trim());
            }
            catch (ValueException e) {
                throw new SAXException(e);
            }
            handler.finish();
        }
        names.pop();
        handlers.pop();
        texts.pop();
    }
}
