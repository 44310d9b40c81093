/*
 * Sets the wordcount option of the value encoding being read.
 */
package app.modbus;

import xml.ValueSetter;

final class WordCountSetter implements ValueSetter {
	private final EncodingParser parser;

	WordCountSetter (EncodingParser parser) {
		this.parser = parser;
	}

	@Override
	public final void setValue (Object value) {
		parser.wordCount = (Boolean) value;
	}
}
