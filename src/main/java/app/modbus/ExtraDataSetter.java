/*
 * Stores the values of an xdata element (hexadecimal) as the recorded values of the read
 * registers parser behind a ReadDataParser.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xml.ValueSetter;

final class ExtraDataSetter implements ValueSetter {
    private ReadDataParser      handler;

    ExtraDataSetter(ReadDataParser handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        this.handler.owner.values = (Value[]) value;
    }
}
