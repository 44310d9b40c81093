/*
 * Reads a cmd_7 element into a ReadExceptionStatusCommand: name, slaveid and radix, with the
 * status (int16, in the radix read before it) and the exception in the result element. With local
 * set the command carries the recorded status and exception; a status that is missing or beside
 * an exception becomes the empty value, which matches any status read.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.StringElement;
import xml.ValueSetter;
import xml.ValuesElement;

final class ReadExceptionStatusParser extends FunctionParser {
    int radix;
    Value status;

    ReadExceptionStatusParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.radix = 10;
        this.status = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("radix")) {
            return new StringElement(v -> this.radix = parseRadix((String) v));
        }
        return super.getChildHandler(tag);
    }

    @Override
    final ElementHandler getResultChildHandler(String tag) {
        if (tag.equals("status")) {
            return new ValuesElement(ValueType.int16, this.radix, true,
                    v -> this.status = single((Value[]) v, ValueType.int16));
        }
        return super.getResultChildHandler(tag);
    }

    @Override
    final Command createCommand() {
        if (!this.local) {
            return new ReadExceptionStatusCommand(this.name, this.slaveId, this.radix);
        }
        if (this.status == null || this.exception != null) {
            this.status = ValueType.int16.empty;
        }
        return new ReadExceptionStatusCommand(this.name, this.slaveId, this.radix, this.exception,
                this.status);
    }
}
