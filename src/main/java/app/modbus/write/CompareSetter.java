/*
 * Stores the boolean from a comparevalues element, which decides whether the builder keeps
 * expected data.
 */
package app.modbus.write;

final class CompareSetter implements xml.ValueSetter {
    private CommandBuilder builder;
    
    CompareSetter (CommandBuilder builder) {
	this.builder = builder;
    }
    
    @Override
    public final void
    setValue (Object value) {
	builder.compareValues = (Boolean) value;
    }
}
