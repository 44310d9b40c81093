/*
 * A field for the Modbus data type of values. Its value is a ValueType.
 */
package gui;

import java.util.ArrayList;
import java.util.List;

import uk.co.norrotec.util.ValueType;

/**
 * A field holding a data type.
 */
public final class TypeField extends ChoiceField {
    /**
     * Creates a field.
     * @param types The types offered.
     */
    private TypeField(final ValueType[] types) {
        super("Type", types, names(types));
    }

    /**
     * Returns the names of types.
     * @param types The types.
     * @return The names.
     */
    private static String[] names(final ValueType[] types) {
        final String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].toString();
        }
        return names;
    }

    /**
     * Creates a field offering the integer types and, if asked, bits and float64.
     * @param withBits Whether to offer int1.
     * @param withFloat Whether to offer float64.
     * @return The field.
     */
    public static TypeField create(final boolean withBits, final boolean withFloat) {
        final List<ValueType> types = new ArrayList<>();
        for (final ValueType t : ValueType.values()) {
            if ((t != ValueType.int1 || withBits) && (!t.isFloat() || withFloat)) {
                types.add(t);
            }
        }
        return new TypeField(types.toArray(new ValueType[0]));
    }
}
