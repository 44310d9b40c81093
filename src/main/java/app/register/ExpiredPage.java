/*
 * The page shown once the evaluation has expired and no upgrade licence is known: it offers to buy
 * a licence on the web site and to enter the key of one bought.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Page reporting the end of the evaluation.
 */
class ExpiredPage implements Page
{
    private JPanel panel;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    ExpiredPage(RegistrationFrame owner)
    {
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "Your evaluation period for " + owner.productName +
                " has expired.<br><br>To go on using it, buy a licence on our web site,<br>" +
                "then enter the product key you receive.");
        ButtonPanel buttons = owner.addButtonPanel(panel, 1);
        buttons.addButton("Buy Licence...", e -> RegistrationFrame.openWebPage("buy",
                "product=" + RegistrationFrame.encodeParam(owner.productName)));
        buttons.addButton("Enter Key...", e ->
        {
            owner.edition = Edition.FULL;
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
        return "full1";
    }

    public void activate()
    {
    }
}
