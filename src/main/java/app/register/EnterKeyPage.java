/*
 * The page where the user types the product key. A key that is not valid is refused with an
 * error and the page stays; a valid one becomes the licence's new key.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page for entering the product key.
 */
class EnterKeyPage implements Page
{
    private RegistrationFrame owner;
    private JPanel panel;
    private JTextField keyField;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    EnterKeyPage(RegistrationFrame owner)
    {
        this.owner = owner;
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "Enter the product key you received when you bought your licence.");
        keyField = owner.addTextField("Product key:", panel, 1, true,
                () -> owner.enteredKey = keyField.getText());
        ButtonPanel buttons = owner.addButtonPanel(panel, 2);
        buttons.addButton("< Back", e -> owner.showPage(owner.upgradeLicence == null ? "full1" : "upgradev"));
        buttons.addButton("Next >", e -> next());
        buttons.addCancelButton();
    }

    /**
     * Accept the entered key and go on to activation, or report that it is not valid.
     */
    private void next()
    {
        String key = owner.enteredKey.trim();
        if (!RegistrationFrame.isValidCode(key))
        {
            JOptionPane.showMessageDialog(owner.frame, "This is not a valid product key.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        owner.licence.newKey = key;
        owner.showPage("product");
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "key";
    }

    public void activate()
    {
    }
}
