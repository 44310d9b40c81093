/*
 * Reads one request element from XML into a ReadCoilsCommand. Each known child tag gets a typed
 * element parser, and that parser's setter writes back into the package-visible fields here. When
 * the element closes, end checks the collected fields and passes the finished command to the
 * callback. Fields start at defaults, so any child that is left out keeps its default. The
 * withResult flag is fixed at construction and decides whether the command also carries a result
 * and a values array.
 */
package app.modbus;

import app.modbus.write.ReadCoilsCommand;
import protocol.ModbusException;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;
import uk.co.norrotec.util.ValueType;

class RequestHandler extends ElementHandler {
    private final ValueSetter       callback;
    private final boolean      withResult;

    /**
     * An empty string means no name child has been seen; end rejects the element in that
     * case.
     */
    String name;
    int            slaveId;
    int       address;
    int             count;
    boolean     compareValues;
    uk.co.norrotec.util.Value[] values;
    ModbusException        result;
    /** The function of the commands built: 1 or 2, set by the parser subclass. */
    int function;

    RequestHandler(ValueSetter callback, boolean withResult) {
        this.callback = callback;
        this.withResult = withResult;
        this.name = "";
        this.slaveId = 1;
        this.address = 0;
        this.count = 1;
        this.compareValues = true;
        this.values = null;
        this.result = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("name")) {
            return new StringElement(new RequestNameSetter(this));
        }
        if (tag.equals("slaveid")) {
            // Slave ID must be 1 to 255 here. Count is limited to 1 to 2040, and address to 0 to
            // 65535.
            return new IntegerElement(1, 255, new RequestSlaveIdSetter(this));
        }
        if (tag.equals("address")) {
            return new IntegerElement(0, 65535, new RequestAddressSetter(this));
        }
        if (tag.equals("count")) {
            return new IntegerElement(1, 2040, new RequestCountSetter(this));
        }
        if (tag.equals("comparevalues")) {
            return new BooleanElement(new CompareValuesSetter(this));
        }
        if (tag.equals("result")) {
            return new ResultHandler(this);
        }
        return null;
    }

    @Override
    public final void end(String text) throws uk.co.norrotec.util.ValueException {
        // The element may hold only child elements, so any text of its own is an error.
        if (!text.equals("")) {
            throw new uk.co.norrotec.util.ValueException("Value not allowed");
        }
        if (this.name.equals("")) {
            throw new uk.co.norrotec.util.ValueException("<name> missing");
        }
        if (this.withResult) {
            // A fresh array of count int1 values replaces the current one unless values were
            // already set, no result was given and compareValues is true. For example, with count
            // 3 and a result present, three new int1 values are used.
            if (this.values == null || this.result != null || !this.compareValues) {
                this.values = ValueType.int1.createValues(this.count);
            }
            final ReadCoilsCommand command = new ReadCoilsCommand(this.function, this.name, "", this.slaveId, this.address, this.count, this.result,
                    this.values);
            this.callback.setValue(command);
        } else {
            final ReadCoilsCommand command = new ReadCoilsCommand(this.function, this.name, "", this.slaveId, this.address,
                    this.count);
            this.callback.setValue(command);
        }
    }

}
