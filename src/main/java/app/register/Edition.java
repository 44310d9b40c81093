/*
 * The kind of licence a product key is bought as, chosen on the page that leads to key entry and
 * kept with the licence.
 */
package app.register;

/**
 * Edition of a licence.
 */
enum Edition
{
    /**
     * A full licence bought new.
     */
    FULL,
    /**
     * An upgrade of a licence for an earlier version.
     */
    UPGRADE
}
