/*
 * A run of consecutive registers: a start address and a count.
 */
package protocol;

/**
 * A group of registers.
 */
public final class RegisterGroup {
    private final int address;
    private final int count;

    /**
     * Creates a group.
     * @param address The first address.
     * @param count The number of registers.
     */
    public RegisterGroup(final int address, final int count) {
        this.address = address;
        this.count = count;
    }

    /**
     * Returns the first address.
     * @return The address.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Returns the number of registers.
     * @return The count.
     */
    public int getCount() {
        return count;
    }

    /**
     * Adds up the counts of groups.
     * @param groups The groups.
     * @return The total count.
     */
    public static int totalCount(final RegisterGroup[] groups) {
        int total = 0;
        for (final RegisterGroup group : groups) {
            total += group.count;
        }
        return total;
    }
}
