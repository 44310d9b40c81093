/*
 * One card of the registration window: the component shown, the tag it is shown under, and the
 * refresh run each time it is shown.
 */
package app.register;

import javax.swing.JComponent;

/**
 * Page of the registration dialogue.
 */
interface Page
{
    /**
     * Return the component shown for this page.
     */
    JComponent getComponent();

    /**
     * Return the tag of this page, unique among the pages of a frame.
     */
    String getTag();

    /**
     * Bring the page up to date; called each time it is shown.
     */
    void activate();
}
