/*
 * The serial port of the "serial" interface: its device, baud rate, data bits, parity
 * (SerialConnection's PARITY_ values) and stop bits, read from and written to the
 * serial element.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import xml.ChoiceElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.XmlWritable;
import xml.XmlWriter;

/**
 * Holds the serial port settings, starting from the defaults below, and maps them to and from XML
 * child elements with the same names. createHandler returns a handler whose child handlers each
 * write one field as its element is read; the integer fields are range-checked there (baud 1 and
 * up, data bits 5 to 8, stop bits 1 to 2). writeTo writes the fields back under those names.
 * Parity is held as an index into parities, and writeTo converts it back to its name.
 */
final class SerialSettings implements XmlWritable {
	static final String[] parities = { "none", "odd", "even" };
	String device = "/dev/ttyS0";
	int baud = 9600;
	int dataBits = 8;
	int parity;
	int stopBits = 1;

	final ElementHandler createHandler() {
		return new ElementHandler() {
			@Override
			public ElementHandler getChildHandler (String name) {
				switch (name) {
				case "device":
					return new StringElement (v -> device = (String) v);
				case "baud":
					return new IntegerElement (1, Integer.MAX_VALUE, v -> baud = (Integer) v);
				case "databits":
					return new IntegerElement (5, 8, v -> dataBits = (Integer) v);
				case "parity":
					return new ChoiceElement (parities,
						v -> parity = Arrays.asList (parities).indexOf (v));
				case "stopbits":
					return new IntegerElement (1, 2, v -> stopBits = (Integer) v);
				default:
					return null;
				}
			}
		};
	}

	@Override
	public final void writeTo (XmlWriter writer) throws IOException {
		writer.writeString ("device", device);
		writer.writeInt ("baud", baud);
		writer.writeInt ("databits", dataBits);
		writer.writeString ("parity", parities[parity]);
		writer.writeInt ("stopbits", stopBits);
	}
}
