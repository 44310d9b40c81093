/*
 * The Modbus data types. Each type is a single instance, so types are compared by identity, and
 * its name is the text that configuration files store. A type parses and formats its values in a
 * radix, creates single values and arrays of them, and holds three shared values: empty (a range,
 * which matches anything), defaultValue (exact zero) and errorValue (what a failed read holds).
 */
package uk.co.norrotec.util;

/**
 * A Modbus data type.
 */
public abstract class ValueType {
    /** A single bit, as held by a coil or discrete input. */
    public static final ValueType int1 = new IntegerType("int1", 1, false);

    /** A signed byte. */
    public static final ValueType int8 = new IntegerType("int8", 8, true);

    /** An unsigned byte. */
    public static final ValueType uint8 = new IntegerType("uint8", 8, false);

    /** A signed 16-bit register. */
    public static final ValueType int16 = new IntegerType("int16", 16, true);

    /** An unsigned 16-bit register. */
    public static final ValueType uint16 = new IntegerType("uint16", 16, false);

    /** A signed 32-bit integer in two registers. */
    public static final ValueType int32 = new IntegerType("int32", 32, true);

    /** An unsigned 32-bit integer in two registers. */
    public static final ValueType uint32 = new IntegerType("uint32", 32, false);

    /** A signed 64-bit integer in four registers. */
    public static final ValueType int64 = new IntegerType("int64", 64, true);

    /** An unsigned 64-bit integer in four registers. */
    public static final ValueType uint64 = new IntegerType("uint64", 64, false);

    /** A 64-bit floating point number in four registers. */
    public static final ValueType float64 = new Float64Type();

    /** All the types, in the order they are offered. */
    private static final ValueType[] TYPES = {
        int1, int8, uint8, int16, uint16, int32, uint32, int64, uint64, float64,
    };

    /** The name of this type. */
    private final String name;

    /** The number of bits in a value. */
    final int bits;

    /** Whether values are signed. */
    final boolean signed;

    /** The range value that matches any value of this type. */
    public final Value empty;

    /** The exact zero value. */
    public final Value defaultValue;

    /** The value held when no value could be obtained. */
    public final Value errorValue;

    /**
     * Constructs a type.
     * @param name The name of the type.
     * @param bits The number of bits in a value.
     * @param signed Whether values are signed.
     */
    ValueType(final String name, final int bits, final boolean signed) {
        this.name = name;
        this.bits = bits;
        this.signed = signed;
        empty = createEmpty();
        defaultValue = fromLong(0);
        errorValue = empty;
    }

    /**
     * Returns the type with the given name.
     * @param name The name.
     * @return The type.
     * @throws IllegalArgumentException if there is no such type.
     */
    public static ValueType valueOf(final String name) {
        for (final ValueType type : TYPES) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown type: " + name);
    }

    /**
     * Returns all the types.
     * @return A new array of the types.
     */
    public static ValueType[] values() {
        return TYPES.clone();
    }

    /**
     * Creates the range value of this type.
     * @return The range value.
     */
    abstract Value createEmpty();

    /**
     * Tests whether values of this type are signed.
     * @return true if signed.
     */
    public boolean isSigned() {
        return signed;
    }

    /**
     * Tests whether this is a floating point type, which is shown in decimal only.
     * @return true for a floating point type.
     */
    public abstract boolean isFloat();

    /**
     * Returns the unsigned type of the same size, or this type if it has none.
     * @return The unsigned type.
     */
    public abstract ValueType toUnsigned();

    /**
     * Returns the number of 16-bit registers that a value occupies.
     * @return The number of registers.
     */
    public int getSize() {
        return bits <= 16 ? 1 : bits / 16;
    }

    /**
     * Creates a value from the low bits of a long integer.
     * @param v The long integer.
     * @return The value.
     */
    public abstract Value fromLong(long v);

    /**
     * Creates a value from a floating point number.
     * @param v The number.
     * @return The value.
     * @throws ValueException if the number is not a value of this type.
     */
    public abstract Value fromDouble(double v) throws ValueException;

    /**
     * Parses a value.
     * @param text The text, where "" gives the empty value.
     * @param radix The radix, or 0 for unsigned decimal.
     * @return The value.
     * @throws ValueException if the text is not a value of this type.
     */
    public abstract Value parse(String text, int radix) throws ValueException;

    /**
     * Creates a value from an integer.
     * @param v The integer.
     * @return The value.
     */
    public Value fromInt(final int v) {
        return fromLong(v);
    }

    /**
     * Creates a value from a byte.
     * @param b The byte.
     * @return The value.
     */
    public Value fromByte(final byte b) {
        return fromLong(b);
    }

    /**
     * Converts a value of any type to this type.
     * @param v The value.
     * @return The converted value.
     * @throws IllegalArgumentException if the value has no equal in this type.
     */
    public Value convert(final Value v) {
        if (v.getType() == this) {
            return v;
        }
        if (!v.isExact()) {
            return empty;
        }
        try {
            return fromDouble(v.doubleValue());
        }
        catch (ValueException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Allocates an array for values of this type.
     * @param n The length.
     * @return The array, holding nulls.
     */
    public Value[] newArray(final int n) {
        return new Value[n];
    }

    /**
     * Creates an array of empty values, which match any value.
     * @param n The length.
     * @return The array.
     */
    public Value[] createValues(final int n) {
        final Value[] vals = newArray(n);
        java.util.Arrays.fill(vals, empty);
        return vals;
    }

    /**
     * Creates an array of zero values.
     * @param n The length.
     * @return The array.
     */
    public Value[] zeroArray(final int n) {
        final Value[] vals = newArray(n);
        java.util.Arrays.fill(vals, defaultValue);
        return vals;
    }

    /**
     * Formats a number of this type in decimal.
     * @param v The number.
     * @return The text.
     */
    public String formatValue(final double v) {
        if (NumberUtil.fitsLong(v, 1)) {
            return Long.toString((long) v);
        }
        return Double.toString(v);
    }

    /**
     * Formats the range around a number.
     * @param v The number.
     * @param lowerAdd Value to add to give the lower limit.
     * @param upperAdd Value to add to give the upper limit.
     * @return The range as "lower..upper".
     */
    public String formatRange(final double v, final double lowerAdd, final double upperAdd) {
        return formatValue(v + lowerAdd) + ".." + formatValue(v + upperAdd);
    }

    @Override
    public String toString() {
        return name;
    }
}
