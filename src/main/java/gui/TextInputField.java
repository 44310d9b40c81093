/*
 * A field for free text, with an optional limit on its length. Its value is a String.
 */
package gui;

/**
 * A field holding text.
 */
public class TextInputField extends TextValueField {
    /** The longest text allowed. */
    private int maxLength = Integer.MAX_VALUE;

    /**
     * Creates a field.
     * @param reporter Where bad values are reported.
     * @param label The label, or null for none.
     */
    public TextInputField(final StatusReporter reporter, final String label) {
        super(reporter, label);
    }

    /**
     * Sets the longest text allowed.
     * @param n The number of characters.
     */
    public void setMaxLength(final int n) {
        maxLength = n;
    }

    @Override
    public String getValue() {
        return getText();
    }

    @Override
    public void setValue(final Object value) {
        setFieldText((String) value);
    }

    @Override
    public boolean checkValue() {
        if (getText().length() > maxLength) {
            return reportBadValue("Must be at most " + maxLength + " characters");
        }
        return true;
    }
}
