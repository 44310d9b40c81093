/*
 * The page shown after a valid product key: it shows the key and lets the user choose online or
 * offline activation.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page showing the accepted product key.
 */
class ProductKeyPage implements Page
{
    private RegistrationFrame owner;
    private JPanel panel;
    private JTextField keyField;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    ProductKeyPage(RegistrationFrame owner)
    {
        this.owner = owner;
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "Your product key has been accepted. It must now be activated on<br>" +
                "this computer: online if the computer is connected to the internet,<br>otherwise offline.");
        keyField = owner.addTextField("Product key:", panel, 1, false, () -> { });
        ButtonPanel buttons = owner.addButtonPanel(panel, 2);
        buttons.addButton("< Back", e -> owner.showPage("key"));
        buttons.addButton("Online...", e -> owner.showPage("activate"));
        buttons.addButton("Offline...", e -> owner.showPage("offline"));
        buttons.addCancelButton();
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "product";
    }

    /**
     * Show the new key.
     */
    public void activate()
    {
        keyField.setText(owner.licence.newKey);
    }
}
