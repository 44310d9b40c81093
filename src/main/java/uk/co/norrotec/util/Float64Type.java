/*
 * Numeric type whose type information is taken from the float64 entry of ValueType.
 */
package uk.co.norrotec.util;

/**
 * A float64 numeric type.
 */
public final class Float64Type extends ValueType {
    /**
     * Constructs a Float64Type value.
     */
    public Float64Type() {
        super("float64", 64, true);
    }

    @Override
    Value createEmpty() {
        return new FloatValue(this);
    }

    @Override
    public boolean isFloat() {
        return true;
    }

    @Override
    public ValueType toUnsigned() {
        return this;
    }

    @Override
    public Value fromLong(final long v) {
        return new FloatValue(this, v);
    }

    @Override
    public Value fromDouble(final double v) {
        return new FloatValue(this, v);
    }

    @Override
    public Value parse(final String text, final int radix) throws ValueException {
        // Floating point values are decimal whatever the radix.
        final String s = text.trim();
        if (s.isEmpty()) {
            return empty;
        }
        try {
            return new FloatValue(this, Double.parseDouble(s));
        }
        catch (NumberFormatException e) {
            throw new ValueException("Must be a number");
        }
    }
}
