/*
 * Stores the values of a data element (in the command's radix) as the recorded values of the read
 * registers parser behind a ReadDataParser.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xml.ValueSetter;

final class DataSetter implements ValueSetter {
    private ReadDataParser      handler;

    DataSetter(ReadDataParser handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        this.handler.owner.values = (Value[]) value;
    }
}
