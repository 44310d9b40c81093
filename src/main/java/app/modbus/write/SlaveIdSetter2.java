package app.modbus.write;

import xml.ValueSetter;

final class SlaveIdSetter2 implements ValueSetter {
    private GroupsCommandBuilder builder;

    SlaveIdSetter2(GroupsCommandBuilder builder) {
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
