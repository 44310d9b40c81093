/*
 * How register addresses advance from one value to the next: a value spanning several 16-bit
 * registers takes either one address or one address per register.
 */
package protocol;

/**
 * The addressing of multi-register values.
 */
public enum Addressing {
    /** Each value takes one address. */
    PER_VALUE,

    /** Each value takes one address per 16-bit register. */
    PER_REGISTER;

    /**
     * Returns the number of addresses one value takes.
     * @param registerCount The value's width in 16-bit registers.
     * @return 1, or registerCount.
     */
    public int getAddressIncrement(final int registerCount) {
        return this == PER_VALUE ? 1 : registerCount;
    }
}
