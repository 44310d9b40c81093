/*
 * The integer types, from one bit to 64. Values keep their number sign-extended for signed types
 * and zero-extended for unsigned ones. Decimal text is read and shown as the number; any other
 * radix, and unsigned decimal (radix 0), read and show the type's unsigned bit pattern.
 */
package uk.co.norrotec.util;

/**
 * An integer Modbus type.
 */
final class IntegerType extends ValueType {
    /**
     * Constructs an integer type.
     * @param name The name of the type.
     * @param bits The number of bits in a value.
     * @param signed Whether values are signed.
     */
    IntegerType(final String name, final int bits, final boolean signed) {
        super(name, bits, signed);
    }

    /**
     * Returns the mask of the bits in a value.
     * @return The mask.
     */
    long mask() {
        return bits == 64 ? -1L : (1L << bits) - 1;
    }

    @Override
    Value createEmpty() {
        return new IntegerValue(this);
    }

    @Override
    public boolean isFloat() {
        return false;
    }

    @Override
    public ValueType toUnsigned() {
        return signed ? valueOf("u" + this) : this;
    }

    @Override
    public Value fromLong(final long v) {
        long n = v & mask();
        // A signed value with its top bit set is sign-extended.
        if (signed && bits < 64 && (n >> (bits - 1)) != 0) {
            n |= ~mask();
        }
        return new IntegerValue(this, n);
    }

    @Override
    public Value fromDouble(final double v) throws ValueException {
        final double max = signed ? Math.pow(2, bits - 1) : Math.pow(2, bits);
        final double min = signed ? -max : 0;
        if (Math.floor(v) != v || v < min || v >= max) {
            throw rangeError(10);
        }
        // Values from 2^63 up, which only uint64 holds, are cast through their bit pattern.
        return fromLong(v >= 0x1p63 ? (long) (v - 0x1p64) : (long) v);
    }

    @Override
    public Value parse(final String text, final int radix) throws ValueException {
        final String s = text.trim();
        if (s.isEmpty()) {
            return empty;
        }
        try {
            if (radix == 10 && signed) {
                final long v = Long.parseLong(s);
                if (fromLong(v).longValue() != v) {
                    throw rangeError(radix);
                }
                return fromLong(v);
            }
            final long v = Long.parseUnsignedLong(s, radix == 0 ? 10 : radix);
            if ((v & ~mask()) != 0) {
                throw rangeError(radix);
            }
            return fromLong(v);
        }
        catch (NumberFormatException e) {
            throw rangeError(radix);
        }
    }

    /**
     * Creates the exception for text that is not a value of this type.
     * @param radix The radix of the text.
     * @return The exception.
     */
    private ValueException rangeError(final int radix) {
        final boolean bitPattern = radix != 10 || !signed;
        final long min = bitPattern ? 0 : ~(mask() >>> 1);
        final long max = bitPattern ? mask() : mask() >>> 1;
        return new ValueException("Must be " + NumberUtil.describeRadix(radix)
            + " integer in the range " + new IntegerValue(this, min).formatRadix(radix)
            + ".." + new IntegerValue(this, max).formatRadix(radix));
    }
}
