/*
 * A field for one value of a Modbus data type, shown in a radix. The type is that of the last
 * value set. Where empty input is allowed it gives the type's empty value, which matches any
 * value.
 */
package gui;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * A field holding a typed value.
 */
public class NumberField extends TextValueField {
    /** Whether empty input is allowed. */
    private final boolean allowEmpty;

    /** The type of the value. */
    private ValueType type = ValueType.int16;

    /** The radix of the text. */
    private int radix = 10;

    /**
     * Creates a field that needs a value.
     * @param reporter Where bad values are reported.
     * @param label The label.
     */
    public NumberField(final StatusReporter reporter, final String label) {
        this(reporter, label, false);
    }

    /**
     * Creates a field.
     * @param reporter Where bad values are reported.
     * @param label The label.
     * @param allowEmpty Whether empty input is allowed.
     */
    public NumberField(final StatusReporter reporter, final String label,
            final boolean allowEmpty) {
        super(reporter, label);
        this.allowEmpty = allowEmpty;
    }

    /**
     * Sets the radix, showing the value in it.
     * @param radix The radix, or 0 for unsigned decimal.
     */
    public void setRadix(final int radix) {
        final Value v = getValue();
        this.radix = radix;
        if (v != null) {
            setValue(v);
        }
    }

    /**
     * Parses the text.
     * @return The value.
     * @throws ValueException if the text is not a value allowed here.
     */
    private Value parse() throws ValueException {
        final Value v = type.parse(getText(), radix);
        if (!v.isExact() && !allowEmpty) {
            throw new ValueException("Value missing");
        }
        return v;
    }

    @Override
    public Value getValue() {
        try {
            return parse();
        }
        catch (ValueException e) {
            return null;
        }
    }

    @Override
    public void setValue(final Object value) {
        final Value v = (Value) value;
        type = v.getType();
        setFieldText(v.formatRadix(radix));
    }

    @Override
    public boolean checkValue() {
        try {
            parse();
            return true;
        }
        catch (ValueException e) {
            return reportBadValue(e.getMessage());
        }
    }
}
