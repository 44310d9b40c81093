/*
 * Stores the number of registers read, already limited to 0..65535, in the function 23 builder.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadCountSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    ReadCountSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.readCount = (Integer)value;
    }

}
