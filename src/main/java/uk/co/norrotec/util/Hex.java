/*
 * Converts byte arrays to and from hex text, as byte grids copy and paste them: two lower-case
 * digits per byte, such as "0aff10". Whitespace between the bytes is allowed when parsing.
 */
package uk.co.norrotec.util;

/**
 * Hex text conversions.
 */
public final class Hex {
    /**
     * Disallow instantiation.
     */
    private Hex() {
    }

    /**
     * Formats bytes as hex.
     * @param bytes The bytes.
     * @return Two lower-case hex digits per byte.
     */
    public static String format(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Parses hex text into bytes.
     * @param text Two hex digits per byte, with optional whitespace between the bytes.
     * @return The bytes.
     * @throws ValueException if the text is not such hex bytes.
     */
    public static byte[] parse(final String text) throws ValueException {
        final String s = text.replaceAll("\\s+", "");
        if (s.length() % 2 != 0) {
            throw new ValueException("Hex bytes need two digits each");
        }
        final byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            final int hi = Character.digit(s.charAt(2 * i), 16);
            final int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new ValueException("Not a hex byte: " + s.substring(2 * i, 2 * i + 2));
            }
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }
}
