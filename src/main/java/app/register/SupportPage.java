/*
 * The help page for online activation: it points to offline activation and to contacting support.
 */
package app.register;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Page of help with activation.
 */
class SupportPage implements Page
{
    private JPanel panel;

    /**
     * Constructor.
     *
     * @param owner the registration frame
     */
    SupportPage(RegistrationFrame owner)
    {
        panel = new JPanel(new GridBagLayout());
        owner.addHtmlText(panel, 0, "If online activation fails, you can activate offline with the help<br>" +
                "of another computer, or contact us.");
        ButtonPanel buttons = owner.addButtonPanel(panel, 1);
        buttons.addButton("< Back", e -> owner.showPage("activate"));
        buttons.addButton("Offline...", e -> owner.showPage("offline"));
        buttons.addButton("Contact Us...", e -> owner.showPage("contact"));
        buttons.addCancelButton();
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String getTag()
    {
        return "support";
    }

    public void activate()
    {
    }
}
