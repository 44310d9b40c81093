/*
 * Reads a cmd_43 element into a ReadDeviceIdCommand: name, slaveid (1..255), code (1..4),
 * objectid (hex, 0..255) and, with withResult, a result element holding the expected objects
 * (read by ObjectHandler), the expected conformity level (hex) and an expected exception. Fields
 * start at defaults (slave 1, code 1, object 0, no objects, level 0), so any child left out keeps
 * its default. When the element closes, the command goes to the callback.
 */
package app.modbus;

import protocol.ModbusException;
import protocol.ObjectMap;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

/**
 * Each instance parses one cmd_43 element. Child handlers fill the fields as values arrive, and
 * end reads them once; nothing resets them afterwards.
 */
final class ReadDeviceIdentificationParser extends ElementHandler {
    private final ValueSetter       callback;
    private final boolean      withResult;

    String name;
    int            slaveId;
    int       code;
    int       objectId;
    ObjectMap      objects;
    int       level;
    ModbusException        result;

    ReadDeviceIdentificationParser(ValueSetter callback, boolean withResult) {
        this.callback = callback;
        this.withResult = withResult;
        this.name = "";
        this.slaveId = 1;
        this.code = 1;
        this.objectId = 0;
        // objects starts as an empty ObjectMap rather than null, so end can always store the
        // conformity level on it, even when the result holds no objects element.
        this.objects = new ObjectMap();
        this.level = 0;
        // result stays null unless an exception child is read, and end hands it to the command as
        // it is.
        this.result = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        // Each child tag gets a fresh handler whose lambda writes one field, so a tag given twice
        // leaves the later value.
        if (tag.equals("name")) {
            return new StringElement(text -> this.name = (String) text);
        }
        if (tag.equals("slaveid")) {
            return new IntegerElement(1, 255, number -> this.slaveId = (Integer) number);
        }
        if (tag.equals("code")) {
            return new IntegerElement(1, 4, number -> this.code = (Integer) number);
        }
        if (tag.equals("objectid")) {
            // The extra argument reads objectid in base 16 within 0..255, as the file comment's
            // hex rule says.
            return new IntegerElement(0, 255, 16, number -> this.objectId = (Integer) number);
        }
        if (tag.equals("result")) {
            // This anonymous handler writes the enclosing parser's objects, level and result
            // fields. It is returned even when withResult is false, but end then leaves those
            // three values out of the command.
            return new ElementHandler() {
                @Override
                public ElementHandler getChildHandler(String child) {
                    if (child.equals("objects")) {
                        return new ObjectHandler(list -> objects = (ObjectMap) list);
                    }
                    if (child.equals("conformity")) {
                        return new IntegerElement(0, 255, 16, number -> level = (Integer) number);
                    }
                    if (child.equals("exception")) {
                        return ExceptionResponse.createHandler(
                                exception -> result = (ModbusException) exception);
                    }
                    return null;
                }
            };
        }
        return null;
    }

    @Override
    public final void end(String text) throws uk.co.norrotec.util.ValueException {
        super.end(text);
        // An omitted name element leaves the empty default, so the command is rejected here and
        // the callback is never reached.
        if (this.name.equals("")) {
            throw new uk.co.norrotec.util.ValueException("<name> missing");
        }
        final ReadDeviceIdCommand command;
        if (this.withResult) {
            // The level is stored on the objects map before the map goes into the command, so the
            // command gets both through the one object.
            this.objects.setConformityLevel(this.level);
            command = new ReadDeviceIdCommand(this.name, this.slaveId, this.code, this.objectId,
                    this.result, this.objects);
        } else {
            command = new ReadDeviceIdCommand(this.name, this.slaveId, this.code, this.objectId);
        }
        // Reached only after super.end and the name check pass without throwing.
        this.callback.setValue(command);
    }
}
