/*
 * Copies the slave ID read from XML into the GroupsCommandBuilder it was given, replacing any
 * earlier value; a value that is not an Integer fails the cast.
 */
package app.modbus.write;

import xml.ValueSetter;

final class GroupsSlaveIdSetter implements ValueSetter {
    private GroupsCommandBuilder builder;

    GroupsSlaveIdSetter(GroupsCommandBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        Integer slaveId = (Integer)value;
        // Range 0..255 was already enforced by the IntegerElement.
        builder.slaveId = slaveId;
    }

}
