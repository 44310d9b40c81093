/*
 * Reads a cmd_2 element into a Read Discrete Inputs command (function 2).
 */
package app.modbus;

import xml.ValueSetter;

final class ReadDiscreteInputsParser extends RequestHandler {
    ReadDiscreteInputsParser(ValueSetter callback, boolean withResult) {
        super(callback, withResult);
        this.function = 2;
    }
}
