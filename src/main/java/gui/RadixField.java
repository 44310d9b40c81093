/*
 * A field for the radix that values are shown and entered in. Its value is an Integer, 0 for
 * unsigned decimal.
 */
package gui;

import uk.co.norrotec.util.ValueType;

/**
 * A field holding a radix.
 */
public class RadixField extends ChoiceField {
    /**
     * Creates a field.
     * @param labelled True to show the label "Radix".
     */
    public RadixField(final boolean labelled) {
        super(labelled ? "Radix" : null, new Integer[] {2, 8, 10, 0, 16},
            new String[] {"2 (binary)", "8 (octal)", "10 (decimal)", "10U (unsigned)", "16 (hex)"});
    }

    /**
     * Sets the radix.
     * @param radix The radix.
     */
    public void setIntValue(final int radix) {
        setValue(radix);
    }

    /**
     * Fits the radix to values of a type: floating point and bit values are shown in decimal
     * only, so for them the radix becomes 10 and the field is disabled.
     * @param type The type of the values.
     * @param enabled Whether the field is enabled for other types.
     */
    public void fitType(final ValueType type, final boolean enabled) {
        final boolean decimalOnly = type.isFloat() || type == ValueType.int1;
        if (decimalOnly) {
            setIntValue(10);
        }
        setEnabled(enabled && !decimalOnly);
    }
}
