/*
 * Immutable value of an integer type that is either an exact number or a range, where a range
 * holds 0 and is marked inexact. As with FloatValue, equals requires the same type instance and
 * exactness, and a range is compatible with any value of the same type.
 */
package uk.co.norrotec.util;

/**
 * A Modbus integer data value or range.
 */
final class IntegerValue implements Value {
    /** The Modbus type of this value. */
    private final IntegerType type;

    /** The number, sign-extended for a signed type and zero-extended otherwise. */
    private final long value;

    /** Whether this data value holds an exact value. */
    private final boolean exact;

    /**
     * Constructs an exact integer data value.
     * @param type The type of this data value.
     * @param value The number, already extended to 64 bits.
     */
    IntegerValue(final IntegerType type, final long value) {
        this.type = type;
        this.value = value;
        exact = true;
    }

    /**
     * Constructs a range integer data value.
     * @param type The type of this data value.
     */
    IntegerValue(final IntegerType type) {
        this.type = type;
        value = 0;
        exact = false;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        // A uint64 value from 2^63 up is held as a negative long.
        if (value < 0 && !type.isSigned()) {
            return (value >>> 1) * 2.0 + (value & 1);
        }
        return value;
    }

    @Override
    public boolean isExact() {
        return exact;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof IntegerValue)) {
            return false;
        }
        final IntegerValue d = (IntegerValue) o;
        return d.type == type && d.exact == exact && d.value == value;
    }

    @Override
    public boolean isCompatibleWith(final Value o) {
        if (!(o instanceof IntegerValue)) {
            return false;
        }
        final IntegerValue d = (IntegerValue) o;
        if (d.type != type) {
            return false;
        }
        return !(exact && d.exact) || d.value == value;
    }

    @Override
    public int hashCode() {
        return (int) value;
    }

    @Override
    public String formatRadix(final int radix) {
        if (!exact) {
            return "";
        }
        if (radix == 10 && type.isSigned()) {
            return Long.toString(value);
        }
        return Long.toUnsignedString(value & type.mask(), radix == 0 ? 10 : radix);
    }

    @Override
    public String formatRange(final double lowerAdd, final double upperAdd,
            final boolean extended) {
        if (!exact) {
            return "";
        }
        return type.formatRange(doubleValue(), lowerAdd, upperAdd);
    }

    @Override
    public String toString() {
        return formatRadix(10);
    }
}
