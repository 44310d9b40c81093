/*
 * A field for an integer within inclusive bounds. Its value is an Integer.
 */
package gui;

/**
 * A field holding a bounded integer.
 */
public class IntegerField extends TextValueField {
    /** The lowest value allowed. */
    private final int min;

    /** The highest value allowed. */
    private final int max;

    /**
     * Creates a field.
     * @param reporter Where bad values are reported.
     * @param label The label.
     * @param min The lowest value allowed.
     * @param max The highest value allowed.
     * @param initial The initial value.
     */
    public IntegerField(final StatusReporter reporter, final String label, final int min,
            final int max, final int initial) {
        super(reporter, label);
        this.min = min;
        this.max = max;
        setValue(initial);
    }

    @Override
    public Object getValue() {
        try {
            final int v = Integer.parseInt(getText().trim());
            return v >= min && v <= max ? Integer.valueOf(v) : null;
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setValue(final Object value) {
        setFieldText(value.toString());
    }

    @Override
    public boolean checkValue() {
        if (getValue() == null) {
            return reportBadValue("Must be an integer in the range " + min + ".." + max);
        }
        return true;
    }
}
