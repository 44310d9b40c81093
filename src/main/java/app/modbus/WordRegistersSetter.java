/*
 * Sets the wordregisters option of the value encoding being read.
 */
package app.modbus;

import xml.ValueSetter;

final class WordRegistersSetter implements ValueSetter {
	private final EncodingParser parser;

	WordRegistersSetter (EncodingParser parser) {
		this.parser = parser;
	}

	@Override
	public final void setValue (Object value) {
		parser.wordRegisters = (Boolean) value;
	}
}
