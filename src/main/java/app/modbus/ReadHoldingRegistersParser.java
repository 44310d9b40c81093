/*
 * Reads a cmd_3 element: the same fields as cmd_4, built into a ReadInputRegistersCommand for
 * function 3.
 */
package app.modbus;

import xml.ValueSetter;

final class ReadHoldingRegistersParser extends ReadInputRegistersParser {
    ReadHoldingRegistersParser(ValueSetter listener, boolean local) {
        super(3, listener, local);
    }
}
