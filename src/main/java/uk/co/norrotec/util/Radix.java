/*
 * Names the radixes that values are written in, as the configuration files store them: "2", "8",
 * "10" and "16", with "10U" for unsigned decimal, which is radix 0.
 */
package uk.co.norrotec.util;

/**
 * Radix name conversions.
 */
public final class Radix {
    /**
     * Disallow instantiation.
     */
    private Radix() {
    }

    /**
     * Returns the name of a radix.
     * @param radix The radix, or 0 for unsigned decimal.
     * @return The name.
     */
    public static String toName(final int radix) {
        if (radix == 0) {
            return "10U";
        }
        return Integer.toString(radix);
    }

    /**
     * Parses the name of a radix.
     * @param name The name.
     * @return The radix, 0 for unsigned decimal, or -1 if the name is not recognised.
     */
    public static int parse(final String name) {
        switch (name) {
            case "2":
            case "8":
            case "10":
            case "16":
                return Integer.parseInt(name);
            case "10U":
                return 0;
            default:
                return -1;
        }
    }
}
