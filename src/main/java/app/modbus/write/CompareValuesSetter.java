/*
 * Receives the parsed boolean of a comparevalues element and stores it in the owning builder's
 * strictValueCount flag, which end consults when checking values.
 */
package app.modbus.write;

import xml.ValueSetter;

final class CompareValuesSetter implements ValueSetter {
    private GroupsCommandBuilder builder;

    CompareValuesSetter(GroupsCommandBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        Boolean use = (Boolean)value;
        builder.strictValueCount = use;
    }

}
