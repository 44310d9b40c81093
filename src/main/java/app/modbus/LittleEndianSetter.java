/*
 * Sets the littleendian option of the value encoding being read.
 */
package app.modbus;

import xml.ValueSetter;

final class LittleEndianSetter implements ValueSetter {
	private final EncodingParser parser;

	LittleEndianSetter (EncodingParser parser) {
		this.parser = parser;
	}

	@Override
	public final void setValue (Object value) {
		parser.littleEndian = (Boolean) value;
	}
}
