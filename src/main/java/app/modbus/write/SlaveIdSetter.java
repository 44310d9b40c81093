/*
 * Stores the integer from a slaveid element, which its handler limits to 0..255, as the builder's
 * slave id.
 */
package app.modbus.write;

final class SlaveIdSetter implements xml.ValueSetter {
    private CommandBuilder builder;
    
    SlaveIdSetter (CommandBuilder builder) {
	this.builder = builder;
    }
    
    @Override
    public final void 
    setValue (Object value) {
	builder.slaveId = (Integer) value;
    }
}
