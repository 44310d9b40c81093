/*
 * Stores the first address written, already limited to 0..65535, in the function 23 builder.
 */
package app.modbus.write;

import xml.ValueSetter;

final class WriteAddressSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    WriteAddressSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.writeAddress = (Integer)value;
    }

}
