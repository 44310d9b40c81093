/*
 * Stores the integer from a count element; the builder's end later checks expected data against
 * it.
 */
package app.modbus.write;

final class CountSetter implements xml.ValueSetter {
    private CommandBuilder builder;
    
    CountSetter (CommandBuilder builder) {
	this.builder = builder;
    }
    
    @Override
    public final void
    setValue (Object value) {
	builder.count = (Integer) value;
    }
}
