/*
 * Immutable float64 Value that is either an exact number or a range, where a range holds 0 and is
 * marked inexact. Exactness drives every comparison and format. equals requires the same
 * exactness, but a range is compatible with any value of the same type. A range formats as an
 * empty string.
 */
package uk.co.norrotec.util;

/**
 * A class to represent Modbus float64 data values and ranges.
 */
final class FloatValue implements Value {
    /** The Modbus type of this value. */
    private final ValueType type;

    /** The float value. */
    private final double value;

    /** Whether this data value holds an exact value. */
    private final boolean exact;

    /**
     * Constructs a new FloatValue exact float64 data value.
     * @param type The type of this data value.
     * @param value The float value.
     */
    FloatValue(final ValueType type, final double value) {
        this.type = type;
        this.value = value;
        exact = true;
    }

    /**
     * Constructs a new FloatValue range float64 data value.
     * @param type The type of this data value.
     */
    FloatValue(final ValueType type) {
        this.type = type;
        value = 0;
        exact = false;
    }

    /**
     * Returns the Modbus type of this float64 data value.
     * @return The Modbus type.
     */
    @Override
    public ValueType getType() {
        return type;
    }

    /**
     * Returns the value as a signed long integer.
     * @return The signed long integer.
     */
    @Override
    public long longValue() {
        // Out-of-range values, infinities and NaN give 0 rather than the cast's saturated result:
        // 1e30 gives 0, while -2.7 truncates toward zero to -2.
        if (value < Long.MIN_VALUE || value > Long.MAX_VALUE
                || Double.isNaN(value)) {
            return 0;
        }
        return (long) value;
    }

    /**
     * Returns the value as a floating point value.
     * @return The floating point value.
     */
    @Override
    public double doubleValue() {
        return value;
    }

    /**
     * Tests whether this value is an exact value or a range.
     * @return true if this value is exact, false if it is a range.
     */
    @Override
    public boolean isExact() {
        return exact;
    }

    /**
     * Compares two float64 data values for exact equality.
     * @param o The float64 data value to compare to this one.
     * @return true if the values are exactly equal, or false if not.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof FloatValue)) {
            return false;
        }
        FloatValue d = (FloatValue) o;
        // Types are compared by identity, so equal types must be the same ValueType instance.
        if (d.type != type) {
            return false;
        }
        if (d.exact != exact) {
            return false;
        }
        // NaN is checked separately because NaN != NaN, which lets two NaN values count as equal.
        // The plain comparison below treats 0.0 and -0.0 as equal.
        if (Double.isNaN(value)) {
            return Double.isNaN(d.value);
        }
        if (d.value != value) {
            return false;
        }
        return true;
    }

    /**
     * Compares two float64 data values for compatible equality.
     * @param o The float64 data value to compare to this one.
     * @return true if the values are equivalent, or false if not.
     */
    @Override
    public boolean isCompatibleWith(final Value o) {
        if (!(o instanceof FloatValue)) {
            return false;
        }
        FloatValue d = (FloatValue) o;
        if (d.type != type) {
            return false;
        }
        // If either side is a range the values are compatible. Two exact values are compared with
        // !=, so unlike equals, NaN is never compatible with NaN.
        if (!(exact && d.exact)) {
            return true;
        }
        if (d.value != value) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hashcode value for this float64 data value.
     * @return The hashcode value.
     */
    @Override
    public int hashCode() {
        // The value is truncated to an int, so values that are equal hash the same. NaN hashes to
        // 0.
        return (int) value;
    }

    /**
     * Formats the data value as a string.
     * @param base The base (ignored).
     * @return The formatted value.
     */
    @Override
    public String formatRadix(final int base) {
        // The base is not used, because float64 output always goes through the type's own
        // formatter.
        if (!exact) {
            return "";
        }
        return type.formatValue(value);
    }

    /**
     * Formats the data value range as a string.
     * @param lowerAdd Value to add to lower limit.
     * @param upperAdd Value to add to upper limit.
     * @param extended Show extended float64 range limit values.
     * @return The formated data value.
     */
    @Override
    public String formatRange(final double lowerAdd, final double upperAdd,
            final boolean extended) {
        if (!exact) {
            return "";
        }
        // The extended flag is not passed on; only the two limit offsets reach the type's
        // formatRange.
        return type.formatRange(value, lowerAdd, upperAdd);
    }

    /**
     * Formats the data value as a string.
     * @return The formatted value.
     */
    @Override
    public String toString() {
        // Formats the same way as formatRadix, and gives an empty string for a range.
        return formatRadix(10);
    }
}
