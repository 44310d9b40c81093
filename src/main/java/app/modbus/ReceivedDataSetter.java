/*
 * Stores the rcvddata element, one int16 value written as a list of one, as the recorded data of
 * the diagnostics handler behind a ResponseHandler. An empty element gives the empty value.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ValueSetter;

final class ReceivedDataSetter implements ValueSetter {
    private ResponseHandler      handler;

    ReceivedDataSetter(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) throws ValueException {
        this.handler.handler.data = FunctionParser.single((Value[]) value, ValueType.int16);
    }
}
