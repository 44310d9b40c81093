package app.modbus.write;

import xml.ValueSetter;

final class DescriptionSetter2 implements ValueSetter {
    private GroupsCommandBuilder builder;

    DescriptionSetter2(GroupsCommandBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        String description = (String)value;
        // Any string is accepted, including an empty one.
        builder.description = description;
    }

}
