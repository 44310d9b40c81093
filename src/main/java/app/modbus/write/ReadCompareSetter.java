/*
 * Stores the comparevalues flag in the function 23 builder; false makes it replace any read data by
 * default patterns.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadCompareSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    ReadCompareSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.strictReadCount = (Boolean)value;
    }

}
