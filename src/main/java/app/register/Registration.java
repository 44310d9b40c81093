/*
 * The public entry to the licence gate, called by the runner as the program starts. It reads the
 * stored licence and either lets the program start at once or opens the registration window.
 */
package app.register;

/**
 * Licence check at start-up.
 */
public final class Registration
{
    /**
     * Read the product's licence and bring its status up to date. While the evaluation runs, or
     * with a full licence, the licence file is written (the first run records the evaluation's
     * start) and the callback is called at once, with false or true. Once the evaluation has
     * expired the registration window opens, and the callback runs only if an activation there
     * succeeds. Call on the Swing event thread.
     *
     * @param productName the product name
     * @param callback the callback to be notified when activation is complete
     */
    public static void activate(String productName, ActivationCallback callback)
    {
        Licence licence = LicenceStore.read(productName);
        LicenceStore.update(licence);
        switch (licence.status)
        {
        case Licence.EVALUATION:
            LicenceStore.write(licence.file, licence.text);
            callback.activated(false);
            return;
        case Licence.FULL:
            LicenceStore.write(licence.file, licence.text);
            callback.activated(true);
            return;
        default:
            // The project knows no licence of an earlier version, so there is no upgrade licence
            // and the window opens on "full1", as completeActivation does without one.
            new RegistrationFrame(productName, licence, null, callback).showPage("full1");
            return;
        }
    }
}
