/*
 * Reads a cmd_12 element into a GetCommEventLogCommand: name and slaveid, with status,
 * eventcount and messagecount (int16, base 10), events (int8 bytes, base 16) and the exception in
 * the result element. With local set the command carries the recorded values and exception; a
 * word that is missing or beside an exception becomes the empty value, which matches any value
 * received, and missing events become none.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

final class GetCommEventLogParser extends FunctionParser {
    Value status;
    Value eventCount;
    Value messageCount;
    Value[] events;

    GetCommEventLogParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.status = null;
        this.eventCount = null;
        this.messageCount = null;
        this.events = null;
    }

    @Override
    final ElementHandler getResultChildHandler(String tag) {
        if (tag.equals("status")) {
            return new ValuesElement(ValueType.int16, 10, true,
                    v -> this.status = single((Value[]) v, ValueType.int16));
        }
        if (tag.equals("eventcount")) {
            return new ValuesElement(ValueType.int16, 10, true,
                    v -> this.eventCount = single((Value[]) v, ValueType.int16));
        }
        if (tag.equals("messagecount")) {
            return new ValuesElement(ValueType.int16, 10, true,
                    v -> this.messageCount = single((Value[]) v, ValueType.int16));
        }
        if (tag.equals("events")) {
            return new ValuesElement(ValueType.int8, 16, true, v -> this.events = (Value[]) v);
        }
        return super.getResultChildHandler(tag);
    }

    @Override
    final Command createCommand() {
        if (!this.local) {
            return new GetCommEventLogCommand(this.name, this.slaveId);
        }
        if (this.status == null || this.exception != null) {
            this.status = ValueType.int16.empty;
        }
        if (this.eventCount == null || this.exception != null) {
            this.eventCount = ValueType.int16.empty;
        }
        if (this.messageCount == null || this.exception != null) {
            this.messageCount = ValueType.int16.empty;
        }
        if (this.events == null || this.exception != null) {
            this.events = new Value[0];
        }
        return new GetCommEventLogCommand(this.name, this.slaveId, this.exception, this.status,
                this.eventCount, this.messageCount, this.events);
    }
}
