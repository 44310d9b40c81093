/*
 * The row of buttons at the foot of a registration page.
 */
package app.register;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel of buttons of a registration page.
 */
class ButtonPanel extends JPanel
{
    private RegistrationFrame owner;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    ButtonPanel(RegistrationFrame owner)
    {
        super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        this.owner = owner;
    }

    /**
     * Add a button with the given text and listener.
     */
    void addButton(String text, ActionListener listener)
    {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        add(button);
    }

    /**
     * Add a button running the frame's cancel action.
     */
    void addCancelButton()
    {
        add(new JButton(owner.cancelAction));
    }
}
