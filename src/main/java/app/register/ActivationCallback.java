/*
 * What the program does once the licence gate lets it start: the entry or the registration window
 * calls it with false for a running evaluation and true for a full licence.
 */
package app.register;

/**
 * Callback notified when activation is complete.
 */
public interface ActivationCallback
{
    /**
     * Called once the program may start.
     *
     * @param full true for a full licence, false while the evaluation runs
     */
    void activated(boolean full);
}
