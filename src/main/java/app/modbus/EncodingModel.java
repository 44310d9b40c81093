/*
 * How values wider than a register are laid out: byte order, word registers and word count, as
 * a protocol.ValueEncoding. EncodingParser reads it and tells the listeners; writeTo writes
 * the same elements back.
 */
package app.modbus;

import java.io.IOException;

import event.ListenerList;
import protocol.ValueEncoding;
import xml.XmlWritable;
import xml.XmlWriter;

final class EncodingModel implements XmlWritable {
	ValueEncoding encoding = new ValueEncoding (false, true, true);
	final ListenerList listeners = new ListenerList();

	@Override
	public final void writeTo (XmlWriter writer) throws IOException {
		writer.writeBoolean ("littleendian", encoding.isLittleEndian());
		writer.writeBoolean ("wordregisters", encoding.isWordRegisters());
		writer.writeBoolean ("wordcount", encoding.isWordCount());
	}
}
