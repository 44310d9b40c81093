/*
 * The page for contacting support: it opens the support web page with the product key.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page for contacting support.
 */
class ContactPage implements Page
{
    private RegistrationFrame owner;
    private JPanel panel;
    private JTextField keyField;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    ContactPage(RegistrationFrame owner)
    {
        this.owner = owner;
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "Open our support web page to contact us, and give the product key below.");
        keyField = owner.addTextField("Product key:", panel, 1, false, () -> { });
        ButtonPanel buttons = owner.addButtonPanel(panel, 2);
        buttons.addButton("< Back", e -> owner.showPage("support"));
        buttons.addButton("Web Page...", e -> RegistrationFrame.openWebPage("support",
                "product=" + RegistrationFrame.encodeParam(owner.productName) +
                "&key=" + RegistrationFrame.encodeParam(keyField.getText())));
        buttons.addCancelButton();
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "contact";
    }

    /**
     * Show the new key.
     */
    public void activate()
    {
        keyField.setText(owner.licence.newKey);
    }
}
