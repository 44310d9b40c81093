/*
 * Stores the slave ID, already limited to 0..255 by its IntegerElement, in the function 23 builder.
 */
package app.modbus.write;

import xml.ValueSetter;

final class RegisterSlaveIdSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    RegisterSlaveIdSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.slaveId = (Integer)value;
    }

}
