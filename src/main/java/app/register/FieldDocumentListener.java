/*
 * Passes every edit of a text field's document on to the field's listener.
 */
package app.register;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener forwarding to a field listener.
 */
class FieldDocumentListener implements DocumentListener
{
    private FieldListener listener;

    /**
     * Constructor.
     *
     * @param owner the registration frame holding the field; not needed to forward
     * @param listener the listener to forward to
     */
    FieldDocumentListener(RegistrationFrame owner, FieldListener listener)
    {
        this.listener = listener;
    }

    public void insertUpdate(DocumentEvent e)
    {
        listener.fieldChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
        listener.fieldChanged();
    }

    public void changedUpdate(DocumentEvent e)
    {
        listener.fieldChanged();
    }
}
