/*
 * Receives the register groups parsed from a groups element and stores them on the builder; end
 * fails as long as this has not happened.
 */
package app.modbus.write;

import protocol.RegisterGroup;
import xml.ValueSetter;

final class GroupsSetter implements ValueSetter {
    private GroupsCommandBuilder builder;

    GroupsSetter(GroupsCommandBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        RegisterGroup[] groups = (RegisterGroup[])value;
        builder.groups = groups;
    }

}
