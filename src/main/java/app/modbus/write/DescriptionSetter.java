/*
 * Stores the string from a description element as the builder's description, replacing the empty
 * default.
 */
package app.modbus.write;

final class DescriptionSetter implements xml.ValueSetter {
    private CommandBuilder builder;
    
    DescriptionSetter (CommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void
    setValue (Object value) {
	builder.description = (String) value;
    }
}
