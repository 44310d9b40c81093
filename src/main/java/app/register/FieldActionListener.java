/*
 * Passes Enter in a text field on to the field's listener.
 */
package app.register;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding to a field listener.
 */
class FieldActionListener implements ActionListener
{
    private FieldListener listener;

    /**
     * Constructor.
     *
     * @param owner the registration frame holding the field; not needed to forward
     * @param listener the listener to forward to
     */
    FieldActionListener(RegistrationFrame owner, FieldListener listener)
    {
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e)
    {
        listener.fieldChanged();
    }
}
