/*
 * Copies the description read from XML into the GroupsCommandBuilder it was given, replacing any
 * earlier one; a value that is not a String fails the cast.
 */
package app.modbus.write;

import xml.ValueSetter;

final class GroupsDescriptionSetter implements ValueSetter {
    private GroupsCommandBuilder builder;

    GroupsDescriptionSetter(GroupsCommandBuilder builder) {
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
