/*
 * Holds helpers that compare and convert arrays of Value and build wording for messages about
 * numbers. fitsLong decides whether a value and its increment are both whole and within long
 * range. describeNumber uses that test to choose between "an integer" and "a number".
 */
package uk.co.norrotec.util;

import java.math.BigInteger;

/**
 * Number utility routines.
 */
public final class NumberUtil {
    /** Minimum signed long value as a bignum. */
    static final BigInteger LONG_MIN = BigInteger.valueOf(Long.MIN_VALUE);

    /** Maximum signed long value as a bignum. */
    static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

    /** One more than the highest unsigned long as a bignum. */
    static final BigInteger UNSIGNED_LONG_LIMIT = LONG_MAX
        .add(BigInteger.valueOf(1)).multiply(BigInteger.valueOf(2));

    /**
     * Disallow instantiation.
     */
    private NumberUtil() {
    }

    /**
     * Compares two arrays of values for compatible equality.
     * @param vals1 The first array to compare.
     * @param vals2 The second array to compare.
     * @return  true if the values are compatible, or false if not.
     */
    public static boolean sameValues(final Value[] vals1, final Value[] vals2) {
        // Arrays of different lengths never match. Otherwise each pair is checked with
        // isCompatibleWith, so a FloatValue range matches any value of the same type.
        if (vals1.length != vals2.length) {
            return false;
        }
        for (int i = 0; i < vals1.length; i++) {
            if (!vals1[i].isCompatibleWith(vals2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests whether a value can be represented as a long integer.
     * @param v The value to test.
     * @param inc If nonzero, the value increment.
     * @return true if the value fits, false if not.
     */
    static boolean fitsLong(final double v, final double inc) {
        // The increment must divide 1 a whole number of times: 0.25 gives a factor of 4 and
        // passes, 0.3 gives 3.33 and fails. An increment of 0 means none, and gives a factor of 1.
        final double factor = inc == 0 ? 1. : 1. / inc;

        if (Math.floor(factor) != factor) {
            return false;
        }
        // NaN fails here as well, because NaN never equals itself.
        if (Math.floor(v) != v) {
            return false;
        }
        if (factor < Long.MIN_VALUE || factor > Long.MAX_VALUE) {
            return false;
        }
        if (v < Long.MIN_VALUE || v > Long.MAX_VALUE) {
            return false;
        }
        return true;
    }

    /**
     * Converts an array of values to a byte array.
     * Values are truncated to the least 8 significant bits.
     * @param vals The value array.
     * @return A byte array containing the values.
     */
    public static byte[] toBytes(final Value[] vals) {
        final byte[] bytes = new byte[vals.length];
        for (int i = 0; i < vals.length; i++) {
            // Only the low 8 bits survive the cast: 300 (0x12C) becomes 44, and -1 stays -1.
            bytes[i] = (byte) vals[i].longValue();
        }
        return bytes;
    }

    /**
     * Converts an array of bytes to an int8 value array.
     * @param bytes The byte array.
     * @return A value array containing the values.
     */
    public static Value[] fromBytes(final byte[] bytes) {
        // Each byte becomes an int8 element through ValueType.int8.fromByte.
        final Value[] vals = ValueType.int8.newArray(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            vals[i] = ValueType.int8.fromByte(bytes[i]);
        }
        return vals;
    }

    /**
     * Returns a phrase describing a number written in the given radix.
     * @param radix The radix, or 0 for unsigned decimal.
     * @return The descriptive phrase.
     */
    static String describeRadix(final int radix) {
        // Any radix not listed, such as 36, leaves the plain article "a".
        String s = "a";
        switch (radix) {
            case 0:
                s = "an unsigned decimal";
                break;
            case 2:
                s = "a binary";
                break;
            case 8:
                s = "an octal";
                break;
            case 10:
                s = "a decimal";
                break;
            case 16:
                s = "a hexadecimal";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Returns a phrase describing the kind of number a value is.
     * @param v The value.
     * @param inc The value increment.
     * @return "an integer" if the value fits a long integer, else "a number".
     */
    static String describeNumber(final double v, final double inc) {
        // v=5 with inc=0.5 gives factor 2 and "an integer". v=2.5 with the same increment gives "a
        // number".
        if (fitsLong(v, inc)) {
            return "an integer";
        }
        return "a number";
    }
}
