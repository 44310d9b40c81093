/*
 * Reads a cmd_8 element into a DiagnosticsCommand: name, slaveid, subfunction, radix, senddata (a
 * word in the radix read before it) and an optional checkresponse flag, with the result element
 * read by ResponseHandler. With local set the command carries the recorded data and exception;
 * data that is missing, beside an exception or not to be checked becomes the empty value, which
 * matches any data received.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

final class DiagnosticsCommandHandler extends FunctionParser {
    int subFunction;
    int radix;
    int dataValue;
    /**
     * False leaves the received data out of the comparison.
     */
    boolean checkResponse;
    Value data;

    DiagnosticsCommandHandler(ValueSetter listener, boolean local) {
        super(listener, local);
        this.subFunction = 0;
        this.radix = 10;
        this.dataValue = 0;
        this.checkResponse = true;
        this.data = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("name")) {
            return new StringElement(new DiagnosticsNameSetter(this));
        }
        if (tag.equals("slaveid")) {
            return new IntegerElement(0, 255, new DiagnosticsSlaveIdSetter(this));
        }
        if (tag.equals("subfunction")) {
            return new IntegerElement(0, 65535, new SubFunctionSetter(this));
        }
        if (tag.equals("radix")) {
            return new StringElement(new RadixSetter(this));
        }
        if (tag.equals("senddata")) {
            // Written in the radix, which must come before; radix 0 (unsigned decimal) is
            // written in base 10.
            return new IntegerElement(0, 65535, this.radix == 0 ? 10 : this.radix,
                    new DiagnosticsSendDataSetter(this));
        }
        if (tag.equals("checkresponse")) {
            return new BooleanElement(new DiagnosticsCheckResponseSetter(this));
        }
        if (tag.equals("result")) {
            return new ResponseHandler(this);
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() {
        if (!this.local) {
            return new DiagnosticsCommand(this.name, this.slaveId, this.subFunction, this.radix,
                    this.dataValue);
        }
        if (this.data == null || this.exception != null || !this.checkResponse) {
            this.data = ValueType.int16.empty;
        }
        return new DiagnosticsCommand(this.name, this.slaveId, this.subFunction, this.radix,
                this.dataValue, this.exception, this.data);
    }
}
