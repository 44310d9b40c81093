/*
 * One data value of a ValueType. A value is either exact or a range (inexact); a range formats as
 * an empty string and is compatible with any value of its type, so expected data uses it for
 * "don't care".
 */
package uk.co.norrotec.util;

/**
 * A Modbus data value or range.
 */
public interface Value {
    /**
     * Returns the Modbus type of this value.
     * @return The type.
     */
    ValueType getType();

    /**
     * Returns the value as a signed long integer.
     * @return The long integer.
     */
    long longValue();

    /**
     * Returns the value as a floating point value.
     * @return The floating point value.
     */
    double doubleValue();

    /**
     * Tests whether this value is an exact value or a range.
     * @return true if this value is exact, false if it is a range.
     */
    boolean isExact();

    /**
     * Compares two values for compatible equality.
     * @param o The value to compare to this one.
     * @return true if the values are compatible, or false if not.
     */
    boolean isCompatibleWith(Value o);

    /**
     * Formats the value in a radix.
     * @param radix The radix, or 0 for unsigned decimal.
     * @return The formatted value, or "" for a range.
     */
    String formatRadix(int radix);

    /**
     * Formats the value as a range.
     * @param lowerAdd Value to add to lower limit.
     * @param upperAdd Value to add to upper limit.
     * @param extended Show extended range limit values.
     * @return The formatted range, or "" for a range value.
     */
    String formatRange(double lowerAdd, double upperAdd, boolean extended);
}
