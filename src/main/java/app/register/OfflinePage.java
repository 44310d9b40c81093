/*
 * The page for offline activation: the user gets an activation code from the web page on another
 * computer and types it in. A code that is not valid is refused; a valid one completes activation.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page for activating the product key offline.
 */
class OfflinePage implements Page
{
    private RegistrationFrame owner;
    private JPanel panel;
    private JTextField keyField;
    private JTextField codeField;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    OfflinePage(RegistrationFrame owner)
    {
        this.owner = owner;
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "On a computer with internet access, open the activation web page,<br>" +
                "enter the product key below, and type here the activation code you receive.");
        keyField = owner.addTextField("Product key:", panel, 1, false, () -> { });
        codeField = owner.addTextField("Activation code:", panel, 2, true, () -> { });
        ButtonPanel buttons = owner.addButtonPanel(panel, 3);
        buttons.addButton("< Back", e -> owner.showPage("product"));
        buttons.addButton("Web Page...", e -> RegistrationFrame.openWebPage("activate",
                "product=" + RegistrationFrame.encodeParam(owner.productName) +
                "&key=" + RegistrationFrame.encodeParam(keyField.getText())));
        buttons.addButton("Activate", e -> activateOffline());
        buttons.addCancelButton();
    }

    /**
     * Complete activation with the typed code, or report that it is not valid.
     */
    private void activateOffline()
    {
        String code = codeField.getText().trim();
        if (!RegistrationFrame.isValidCode(code))
        {
            JOptionPane.showMessageDialog(owner.frame, "This is not a valid activation code.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        owner.licence.newActivationCode = code;
        owner.completeActivation();
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "offline";
    }

    /**
     * Show the new key.
     */
    public void activate()
    {
        keyField.setText(owner.licence.newKey);
    }
}
