/*
 * Stores the data to write, read in decimal from dwritedata, in the function 23 builder.
 */
package app.modbus.write;

import uk.co.norrotec.util.Value;
import xml.ValueSetter;

final class DecimalWriteDataSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    DecimalWriteDataSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.writeData = (Value[])value;
    }

}
