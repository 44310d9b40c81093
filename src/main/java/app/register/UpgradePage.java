/*
 * The page shown once the evaluation has expired when a licence for an earlier version is known:
 * it offers to buy an upgrade of that licence and to enter the new key.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page offering an upgrade of an earlier licence.
 */
class UpgradePage implements Page
{
    private RegistrationFrame owner;
    private JPanel panel;
    private JTextField keyField;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    UpgradePage(RegistrationFrame owner)
    {
        this.owner = owner;
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "Your evaluation period for " + owner.productName +
                " has expired.<br><br>You hold a licence for an earlier version: buy an upgrade<br>" +
                "on our web site, then enter the new product key you receive.");
        keyField = owner.addTextField("Earlier key:", panel, 1, false, () -> { });
        ButtonPanel buttons = owner.addButtonPanel(panel, 2);
        buttons.addButton("Buy Upgrade...", e -> RegistrationFrame.openWebPage("upgrade",
                "product=" + RegistrationFrame.encodeParam(owner.productName) +
                "&key=" + RegistrationFrame.encodeParam(keyField.getText())));
        buttons.addButton("Enter Key...", e ->
        {
            owner.edition = Edition.UPGRADE;
            owner.showPage("key");
        });
        buttons.addCancelButton();
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "upgradev";
    }

    /**
     * Show the key of the earlier licence.
     */
    public void activate()
    {
        keyField.setText(owner.upgradeLicence == null ? "" : owner.upgradeLicence.key);
    }
}
