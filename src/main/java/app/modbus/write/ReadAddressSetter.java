/*
 * Stores the first address read, already limited to 0..65535, in the function 23 builder.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadAddressSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    ReadAddressSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.readAddress = (Integer)value;
    }

}
