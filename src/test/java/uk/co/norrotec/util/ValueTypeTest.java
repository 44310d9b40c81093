/*
 * Parsing, formatting and comparing values of the Modbus data types.
 */
package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Checks through JUnit assertions how values of each type parse from text in a radix, format back,
 * convert between types, reject bad input, and compare when some entries are empty. Each test
 * builds its values through ValueType factories and checks them against literal strings and
 * numbers, so the tests share no state.
 */
class ValueTypeTest {
    @Test
    void integersParseAndFormatInRadix10And16() throws ValueException {
        final Value v = ValueType.int16.parse("-2", 10);
        assertEquals("-2", v.toString());
        // The int16 value -2 formats in radix 16 as its 16-bit pattern fffe, and radix 0 gives the
        // unsigned reading 65534, which is 65536 - 2.
        assertEquals("fffe", v.formatRadix(16));
        assertEquals("65534", v.formatRadix(0));
        // Other radixes read the bit pattern.
        assertEquals(v, ValueType.int16.parse("fffe", 16));
        assertEquals(65534, ValueType.uint16.parse("FFFE", 16).longValue());
        // The all-ones 64-bit pattern parses as uint64 to 2^64 - 1, which a signed long cannot
        // hold, and its text keeps every digit.
        assertEquals("18446744073709551615", ValueType.uint64.parse("ffffffffffffffff", 16).toString());
        assertSame(ValueType.uint16, ValueType.int16.toUnsigned());
        assertSame(ValueType.uint16, ValueType.valueOf(ValueType.uint16.toString()));
        assertEquals(0, Radix.parse(Radix.toName(0)));
        // Radix.toName and Radix.parse round-trip for 0, while a radix with no name, such as 3,
        // parses to -1.
        assertEquals(-1, Radix.parse("3"));
        // An increment of 0 means none.
        assertEquals("an integer", NumberUtil.describeNumber(5, 0));
    }

    @Test
    void valuesOutOfRangeOrMalformedAreRejected() {
        final ValueException e = assertThrows(ValueException.class,
            () -> ValueType.int16.parse("32768", 10));
        // The message names the radix in words and gives the type's range; 32768 is one past the
        // top of int16.
        assertEquals("Must be a decimal integer in the range -32768..32767", e.getMessage());
        // For uint8 in radix 16 the range is written in hexadecimal, and 100 hex is 256, one past
        // ff.
        assertEquals("Must be a hexadecimal integer in the range 0..ff",
            assertThrows(ValueException.class, () -> ValueType.uint8.parse("100", 16)).getMessage());
        assertThrows(ValueException.class, () -> ValueType.uint16.parse("-1", 10));
        assertThrows(ValueException.class, () -> ValueType.int1.parse("2", 10));
        assertThrows(ValueException.class, () -> ValueType.float64.parse("x1", 10));
        // A fraction is rejected for an integer type instead of being rounded.
        assertThrows(ValueException.class, () -> ValueType.int8.fromDouble(1.5));
        // 65535 as uint16 has no int16 value, so convert throws instead of wrapping to -1.
        assertThrows(IllegalArgumentException.class,
            () -> ValueType.int16.convert(ValueType.uint16.fromLong(65535)));
        assertThrows(IllegalArgumentException.class, () -> ValueType.valueOf("int17"));
    }

    @Test
    void floatsParseFormatAndConvert() throws ValueException {
        // Blanks around the text are allowed, and float64 reads and writes decimal even when radix
        // 16 is asked for.
        final Value v = ValueType.float64.parse(" 2.5 ", 16);
        assertEquals("2.5", v.formatRadix(16));
        // With offsets -0.5 and 0.5 around 2.5, the range runs from 2 to 3 and is written as 2..3.
        assertEquals("2..3", v.formatRange(-0.5, 0.5, false));
        assertEquals("-3", ValueType.float64.fromLong(-3).toString());
        assertEquals(ValueType.int16.fromInt(-3), ValueType.int16.convert(ValueType.float64.fromLong(-3)));
        // 1e30 does not fit in a long, and longValue gives 0 for it.
        assertEquals(0, ValueType.float64.fromDouble(1e30).longValue());
    }

    @Test
    void emptyValuesMatchAnyValueOfTheirType() throws ValueException {
        final Value[] expected = ValueType.int16.createValues(2);
        final Value[] actual = ValueType.int16.zeroArray(2);
        assertEquals("", expected[0].toString());
        assertSame(ValueType.int16.empty, ValueType.int16.parse("", 10));
        // createValues fills with empty values whose text is "", and zeroArray fills with zeros;
        // they differ under equals, but sameValues matches them in either order.
        assertNotEquals(expected[0], actual[0]);
        assertTrue(NumberUtil.sameValues(expected, actual));
        assertTrue(NumberUtil.sameValues(actual, expected));

        expected[1] = ValueType.int16.fromInt(1);
        // A real mismatch, a different length or a different type each makes sameValues false.
        assertFalse(NumberUtil.sameValues(expected, actual));
        assertFalse(NumberUtil.sameValues(actual, new Value[] {actual[0]}));
        assertFalse(NumberUtil.sameValues(actual, ValueType.uint16.zeroArray(2)));
        assertTrue(ValueType.float64.empty.isCompatibleWith(ValueType.float64.fromLong(7)));
        // NaN is not compatible even with NaN, as in double comparison.
        assertFalse(ValueType.float64.fromDouble(Double.NaN)
            .isCompatibleWith(ValueType.float64.fromDouble(Double.NaN)));
    }

    @Test
    void bytesConvertToInt8ValuesAndBack() {
        final byte[] bytes = {1, -1, (byte) 0x80};
        final Value[] vals = NumberUtil.fromBytes(bytes);
        assertSame(ValueType.int8, vals[1].getType());
        assertEquals(-1, vals[1].longValue());
        assertArrayEquals(bytes, NumberUtil.toBytes(vals));
        // toBytes keeps the low 8 bits of each value, so int16 300 (0x12c) becomes 44 (0x2c).
        assertArrayEquals(new byte[] {44}, NumberUtil.toBytes(new Value[] {ValueType.int16.fromInt(300)}));
    }
}
