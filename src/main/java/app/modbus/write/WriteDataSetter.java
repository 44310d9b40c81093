/*
 * Stores the data to write, read in the command's radix from writedata, in the function 23 builder.
 */
package app.modbus.write;

import uk.co.norrotec.util.Value;
import xml.ValueSetter;

final class WriteDataSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    WriteDataSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.writeData = (Value[])value;
    }

}
