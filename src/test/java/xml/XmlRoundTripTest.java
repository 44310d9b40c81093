/*
 * Writes a configuration with XmlWriter and loads it back through XmlLoader into handlers built
 * from the leaf elements.
 */
package xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Writes one cmd_1 element under config with XmlWriter and reads the text back with
 * XmlLoader.load, which asks each handler for a child handler by element name. The root handler
 * maps cmd_1 to a Command, and Command maps each leaf name to a typed element whose setter puts
 * the parsed value into got under that name. Command's finish records the end of cmd_1 in
 * finished. The second test shows that an out-of-range value, a malformed list, text where none is
 * allowed, a wrong root or an unclosed element stops the load with a ValueException whose message
 * gives the element path and the line.
 */
class XmlRoundTripTest {
    /** What the handlers delivered, in order. */
    private final Map<String, Object> got = new LinkedHashMap<>();

    /** The handlers whose finish ran, in order. */
    private final List<String> finished = new ArrayList<>();

    private final class Command extends ElementHandler {
        @Override
        public ElementHandler getChildHandler(final String name) {
            // The setter is keyed by the child's own element name, so got maps each element name
            // to the value parsed for it.
            final ValueSetter setter = v -> got.put(name, v);
            switch (name) {
                case "name":
                    return new StringElement(setter);
                case "slaveid":
                    return new IntegerElement(0, 255, setter);
                case "address":
                    // address is read in radix 16 within 0..65535; the hex text 10000 is 65536,
                    // one past the top, and is rejected.
                    return new IntegerElement(0, 65535, 16, setter);
                case "compare":
                    return new BooleanElement(setter);
                case "interface":
                    return new ChoiceElement(new String[] {"tcp", "udp"}, setter);
                case "data":
                case "anything":
                    // With true, an empty entry loads back as int16.empty, as the middle of data
                    // and all of anything show. senddata passes false, and an empty entry in
                    // "1,,2" fails there with "Value missing".
                    return new ValuesElement(ValueType.int16, 16, true, setter);
                case "senddata":
                    return new ValuesElement(ValueType.int16, 10, false, setter);
                default:
                    // For any other name the loader skips the element and everything inside it, so
                    // unknown's slaveid of 999 never overwrites 17.
                    return null;
            }
        }

        @Override
        public void finish() {
            // The first bad-value test leaves finished empty, so finish does not run when a child
            // value fails.
            finished.add("cmd_1");
        }
    }

    private final ElementHandler root = new ElementHandler() {
        @Override
        public ElementHandler getChildHandler(final String name) {
            return name.equals("cmd_1") ? new Command() : null;
        }
    };

    private void load(final String xml) throws IOException, ValueException {
        // Loading requires the root element to be named config, so <settings/> fails.
        XmlLoader.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
            "config", root);
    }

    @Test
    void writtenConfigurationLoadsBack() throws Exception {
        final Value[] data = {ValueType.int16.fromInt(-1), ValueType.int16.empty,
            ValueType.int16.fromInt(18)};
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XmlWriter w = new XmlWriter(out, "config")) {
            w.writeObject("cmd_1", writer -> {
                // The markup characters check that the writer escapes text and the loader restores
                // it unchanged.
                writer.writeString("name", "a<b> & c");
                writer.writeInt("slaveid", 17);
                writer.writeInt("address", 0xbeef, 16);
                writer.writeBoolean("compare", true);
                writer.writeString("interface", "udp");
                writer.writeValues("data", data, 16);
                writer.writeValue("senddata", ValueType.int16.fromInt(-7), 10);
                writer.writeValue("anything", ValueType.int16.empty, 16);
                // If the loader read the 999 inside unknown, the 0..255 range of slaveid would
                // fail the load; the load succeeds, which proves the element is skipped.
                writer.startElement("unknown");
                writer.writeInt("slaveid", 999);
                writer.endElement("unknown");
            });
        }
        load(out.toString(StandardCharsets.UTF_8));

        assertEquals("a<b> & c", got.get("name"));
        assertEquals(17, got.get("slaveid"));
        assertEquals(0xbeef, got.get("address"));
        assertEquals(true, got.get("compare"));
        assertEquals("udp", got.get("interface"));
        assertArrayEquals(data, (Value[]) got.get("data"));
        assertArrayEquals(new Value[] {ValueType.int16.fromInt(-7)}, (Value[]) got.get("senddata"));
        assertArrayEquals(new Value[] {ValueType.int16.empty}, (Value[]) got.get("anything"));
        assertEquals(List.of("cmd_1"), finished);
    }

    @Test
    void badValuesStopTheLoadWithElementAndLine() {
        final ValueException e = assertThrows(ValueException.class,
            () -> load("<config>\n<cmd_1>\n<slaveid>256</slaveid>\n</cmd_1>\n</config>"));
        // The path in angle brackets runs from the root to the failing element, and slaveid sits
        // on the third line of the text.
        assertEquals("<config/cmd_1/slaveid> line 3: Value must be in range 0..255", e.getMessage());
        assertEquals(List.of(), finished);

        assertThrows(ValueException.class,
            () -> load("<config><cmd_1><address>10000</address></cmd_1></config>"));
        assertThrows(ValueException.class,
            () -> load("<config><cmd_1><compare>yes</compare></cmd_1></config>"));
        assertThrows(ValueException.class,
            () -> load("<config><cmd_1><interface>serial</interface></cmd_1></config>"));
        assertEquals("<config/cmd_1/senddata> line 1: Value missing", assertThrows(
            ValueException.class,
            () -> load("<config><cmd_1><senddata>1,,2</senddata></cmd_1></config>")).getMessage());
        assertEquals("<config/cmd_1> line 1: Value not allowed", assertThrows(ValueException.class,
            () -> load("<config><cmd_1>text</cmd_1></config>")).getMessage());
        assertThrows(ValueException.class, () -> load("<settings/>"));
        // cmd_1 is never closed before config ends, which is enough to stop the load.
        assertThrows(ValueException.class, () -> load("<config><cmd_1></config>"));
    }
}
