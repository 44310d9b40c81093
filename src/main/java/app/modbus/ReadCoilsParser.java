/*
 * Reads a cmd_1 element into a Read Coils command (function 1).
 */
package app.modbus;

import xml.ValueSetter;

final class ReadCoilsParser extends RequestHandler {
    ReadCoilsParser(ValueSetter callback, boolean withResult) {
        super(callback, withResult);
        this.function = 1;
    }
}
