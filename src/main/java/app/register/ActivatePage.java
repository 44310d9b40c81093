/*
 * The page for online activation. The project has no activation server: its stand-in refuses
 * every request, so activation fails and the page stays.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page for activating the product key online.
 */
class ActivatePage implements Page
{
    private RegistrationFrame owner;
    private JPanel panel;
    private JTextField keyField;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    ActivatePage(RegistrationFrame owner)
    {
        this.owner = owner;
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "Press Activate to activate " + owner.productName +
                " over the internet<br>with the product key below.");
        keyField = owner.addTextField("Product key:", panel, 1, false, () -> { });
        ButtonPanel buttons = owner.addButtonPanel(panel, 2);
        buttons.addButton("< Back", e -> owner.showPage("product"));
        buttons.addButton("Help", e -> owner.showPage("support"));
        buttons.addButton("Activate", e -> activateOnline());
        buttons.addCancelButton();
    }

    /**
     * Ask the activation server for an activation code. The stand-in for the server refuses every
     * request, so no code is obtained.
     */
    private void activateOnline()
    {
        JOptionPane.showMessageDialog(owner.frame, "Activation failed: the activation server " +
                "refused the request.", "Error", JOptionPane.ERROR_MESSAGE);
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "activate";
    }

    /**
     * Show the new key.
     */
    public void activate()
    {
        keyField.setText(owner.licence.newKey);
    }
}
