/*
 * Turns a request to close the registration window into its cancel action.
 */
package app.register;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener cancelling the registration dialogue when the window is closed.
 */
class CloseListener extends WindowAdapter
{
    private RegistrationFrame owner;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    CloseListener(RegistrationFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Run the frame's cancel action.
     */
    public void windowClosing(WindowEvent e)
    {
        owner.cancelAction.actionPerformed(new ActionEvent(e.getSource(),
                ActionEvent.ACTION_PERFORMED, "cancel"));
    }
}
