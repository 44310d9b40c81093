/*
 * Builds a GroupsCommand from one XML element. getChildHandler hands each recognised child element
 * a handler whose setter writes into this builder's package fields, and end validates what was
 * gathered and passes the finished command to the parent setter. The constructor sets defaults, so
 * absent children leave slave 1, int16, radix 10 and strict value counting. Child order matters: a
 * type element after radix replaces the unsigned type that radix set, and result values are parsed
 * with whatever type is current when their element opens.
 */
package app.modbus.write;

import app.modbus.GroupsCommand;
import protocol.ModbusException;
import protocol.RegisterGroup;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

public class GroupsCommandBuilder extends ElementHandler implements ValueSetter {
    private final ValueSetter parent;
    private final boolean withResult;
    private String name;
    /* package */String description;
    /* package */int slaveId;
    /* package */RegisterGroup[] groups;
    /* package */ValueType type;
    /* package */int radix;
    /* package */boolean strictValueCount;
    /* package */Value[] values;
    /* package */ModbusException exception;

    /**
     * withResult decides in end whether the collected result values and exception are put into the
     * command.
     */
    public GroupsCommandBuilder(ValueSetter parent,
                                          boolean withResult) {
        this.parent = parent;
        this.withResult = withResult;
        name = "";
        description = "";
        slaveId = 1;
        groups = null;
        type = ValueType.int16;
        radix = 10;
        strictValueCount = true;
        values = null;
        exception = null;
    }

    @Override
    public final ElementHandler getChildHandler(String name) {
        // Names are matched ignoring case. The name element uses this builder itself as setter, so
        // its text arrives through setValue and setName.
        if (name.equalsIgnoreCase("name"))
            return new StringElement(this);
        if (name.equalsIgnoreCase("description"))
            return new StringElement(
                                                new GroupsDescriptionSetter(this));
        if (name.equalsIgnoreCase("slaveid"))
            return new IntegerElement(0, 255,
                                             new GroupsSlaveIdSetter(this));
        if (name.equalsIgnoreCase("groups"))
            return GroupsXml.createHandler(new GroupsSetter(this));
        if (name.equalsIgnoreCase("type"))
            return new StringElement(new TypeSetter(this));
        if (name.equalsIgnoreCase("radix"))
            return new StringElement(new RadixSetter(this));
        if (name.equalsIgnoreCase("comparevalues"))
            return new BooleanElement(
                                                 new CompareValuesSetter(this));
        if (name.equalsIgnoreCase("result"))
            return new ResultBuilder(this);
        // Unknown child names get null.
        return null;
    }

    @Override
    public final void end(String value) throws ValueException {
        // Text directly inside the element is rejected; only child elements carry data.
        if (!value.equals(""))
            throw new ValueException("Value not allowed");
        if (name.equals(""))
            throw new ValueException("<name> missing");
        if (groups == null)
            throw new ValueException("<groups> missing");
        if (withResult) {
            // Example: if the groups total 10 registers, 8 given values and comparevalues on fail
            // with Wrong number of values.
            int totalCount = RegisterGroup.totalCount(groups);
            // Given values are kept only when present, no exception was loaded and strict counting
            // is on; in every other case values are replaced by type.createValues(totalCount).
            if (values != null && exception == null && strictValueCount) {
                if (values.length != totalCount)
                    throw new ValueException(
                                                                  "Wrong number of values");
            } else {
                values = type.createValues(totalCount);
            }
            GroupsCommand command =
            new GroupsCommand(name, description, slaveId, groups,
                                           type, radix, values, exception);
            parent.setValue(command);
        } else {
            // Without a result, the collected values and exception are not passed on.
            GroupsCommand command =
            new GroupsCommand(name, description, slaveId, groups,
                                           type, radix);
            parent.setValue(command);
        }
    }

    public void setName(String value) throws ValueException {
        // An empty name is rejected here as well as in end, which catches a missing name element.
        if (value.equals(""))
            throw new ValueException("Name missing");
        this.name = value;
    }

    @Override
    public void setValue(Object value) throws ValueException {
        setName((String)value);
    }

}
