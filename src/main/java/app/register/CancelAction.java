/*
 * What Escape and closing the registration window do. While the evaluation runs, cancelling hides
 * the window and lets the program start as an evaluation. Once it has expired, cancelling only
 * closes the window: the callback never runs, so the main window never opens.
 */
package app.register;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action cancelling the registration dialogue.
 */
class CancelAction extends AbstractAction
{
    private RegistrationFrame owner;
    private Licence licence;
    private ActivationCallback callback;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     * @param licence the current licence
     * @param callback the callback to be notified if the evaluation may go on
     */
    CancelAction(RegistrationFrame owner, Licence licence, ActivationCallback callback)
    {
        super("Cancel");
        this.owner = owner;
        this.licence = licence;
        this.callback = callback;
    }

    /**
     * Hide the frame and start the evaluation if it still runs, otherwise close the frame.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (licence.status == Licence.EVALUATION)
        {
            owner.frame.setVisible(false);
            callback.activated(false);
        }
        else
            owner.frame.dispose();
    }
}
