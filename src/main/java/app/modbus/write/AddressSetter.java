/*
 * Stores the integer parsed from an address element as the builder's start address.
 */
package app.modbus.write;

final class AddressSetter implements xml.ValueSetter {
    private CommandBuilder builder;
    
    AddressSetter (CommandBuilder builder) {
	this.builder = builder;
    }
    
    @Override
    public final void
    setValue (Object value) {
	builder.address = (Integer) value;
    }
}
