/*
 * Stores the text of a description element in the function 23 builder; any string is accepted.
 */
package app.modbus.write;

import xml.ValueSetter;

final class RegisterDescriptionSetter implements ValueSetter {
    private ReadWriteRegistersBuilder builder;

    RegisterDescriptionSetter(ReadWriteRegistersBuilder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final void setValue(Object value) {
        builder.description = (String)value;
    }

}
