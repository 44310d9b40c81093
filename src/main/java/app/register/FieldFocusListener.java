/*
 * Passes a text field's focus changes on to the field's listener.
 */
package app.register;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus listener forwarding to a field listener.
 */
class FieldFocusListener implements FocusListener
{
    private FieldListener listener;

    /**
     * Constructor.
     *
     * @param owner the registration frame holding the field; not needed to forward
     * @param listener the listener to forward to
     */
    FieldFocusListener(RegistrationFrame owner, FieldListener listener)
    {
        this.listener = listener;
    }

    public void focusGained(FocusEvent e)
    {
        listener.fieldChanged();
    }

    public void focusLost(FocusEvent e)
    {
        listener.fieldChanged();
    }
}
