/*
 * A field for the radix that values are shown and entered in. Its value is an Integer, 0 for
 * unsigned decimal.
 */
package gui;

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
}
