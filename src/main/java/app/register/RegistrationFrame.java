/*
 * Builds and drives the multi-page registration window. The constructor creates one JFrame whose
 * content pane uses a CardLayout, adds each page under its tag, and binds Escape and window
 * closing to cancel handling. Pages share the frame's package-visible state (licence, upgrade
 * licence, chosen edition, entered key, callback), move between cards with showPage, and lay out
 * their GridBag rows with the add* helpers. The window first appears on the first showPage call.
 * completeActivation ends the flow: it either saves the licence and notifies the callback, or
 * shows the expiry error and returns to an upgrade page.
 */
package app.register;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import uk.co.norrotec.util.BrowserLauncher;

/**
 * Multi-page frame containing registration dialogue.
 */
class RegistrationFrame
{
    String productName;
    Licence licence;
    /**
     * Edition chosen during the dialogue; it is null until a page sets it, and completeActivation
     * passes it to the licence as it stands.
     */
    Edition edition;
    Licence upgradeLicence;
    /**
     * Text of the key typed by the user; it starts as an empty string, not null.
     */
    String enteredKey;
    ActivationCallback callback;
    JFrame frame;
    JRootPane rootPane;
    private Container contentPane;
    private CardLayout cardLayout;
    /**
     * Maps each page tag to its Page, so showPage can look a page up and call activate on it; the
     * map uses raw types, so values are cast back to Page.
     */
    private Map pages;
    /**
     * Built once per frame from the licence and callback, and bound to the Escape key in the
     * constructor.
     */
    Action cancelAction;

    /**
     * Constructor.
     *
     * @param productName the product name
     * @param licence the current licence
     * @param upgradeLicence the upgrade licence; may be <code>null</code>
     * @param callback the callback to be notified when activation is complete
     */
    
    RegistrationFrame(String productName,
                   Licence licence,
                   Licence upgradeLicence,
                   ActivationCallback callback)
    {
        this.productName = productName;
        this.licence = licence;
        this.upgradeLicence = upgradeLicence;
        this.callback = callback;
        this.edition = null;
        this.enteredKey = "";
        frame = new JFrame();
        // The path goes through the class loader, so it is relative to the classpath root.
        URL wingsUrl = RegistrationFrame.class.getClassLoader().getResource("image/wings.png");
        frame.setIconImage(new ImageIcon(wingsUrl).getImage());
        frame.setTitle(productName + " Registration - Example Software");
        contentPane = frame.getContentPane();
        cardLayout = new CardLayout();
        contentPane.setLayout(cardLayout);

        cancelAction = new CancelAction(this, licence, callback);
        
        // Closing the window does nothing by itself; the CloseListener added next is the only
        // handler of the close request.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CloseListener(this));
        
        // Create keystroke for escape key => cancel
        rootPane = frame.getRootPane();
        InputMap inputMap;
        // Using the ancestor-of-focused-component map means Escape triggers cancelAction whichever
        // component on whichever page has focus.
        inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        rootPane.getActionMap().put("cancel", cancelAction);

        // Each page's tag is both its CardLayout name and its key in pages, so tags must be
        // unique.
        pages = new HashMap();
        addPage(new EnterKeyPage(this));
        addPage(new ProductKeyPage(this));
        addPage(new ActivatePage(this));
        addPage(new ContactPage(this));
        addPage(new OfflinePage(this));
        addPage(new UpgradePage(this));
        addPage(new SupportPage(this));
        addPage(new ExpiredPage(this));
        // Packing after all pages are added sizes the frame to fit the largest card, because
        // CardLayout's preferred size covers every child; setLocationRelativeTo(null) then centres
        // the frame on screen.
        frame.pack();
        frame.setLocationRelativeTo(null);
    }

    private void addPage(Page page)
    {
        contentPane.add(page.getComponent(), page.getTag());
        pages.put(page.getTag(), page);
    }

    /**
     * Switches the card, lets the page refresh itself through activate, then makes the frame
     * visible. An unknown tag throws IllegalArgumentException before anything changes.
     */
    final void showPage(String tag)
    {
        Page page = (Page) pages.get(tag);
        if (page == null)
            throw new IllegalArgumentException("Bad tag: " + tag);
        cardLayout.show(contentPane, page.getTag());
        page.activate();
        frame.setVisible(true);
    }

    static void openWebPage(String subPath, String query)
    {
        try
        {
            URI targetUri;
            // The query is inserted as given, so callers must encode each value, as encodeParam
            // does. A malformed result is dropped silently and no browser opens.
            targetUri = new URI("https://software.example/" + subPath + "?" + query);
            BrowserLauncher.openUri(targetUri);
        }
        catch (URISyntaxException ex)
        {
            // Ignore malformed URI
        }
    }

    /**
     * Trims surrounding whitespace, then percent-encodes the value as UTF-8 form data: for example
     * "  a b&c " becomes "a+b%26c". A null value fails at trim with NullPointerException.
     */
    static String encodeParam(String value)
    {
        String result = value.trim();
        try { result = URLEncoder.encode(result, "UTF-8"); } catch (UnsupportedEncodingException ex) { }
        return result;
    }

    /**
     * Return true iff the given licence code is valid.
     *
     * @param licenceCode the licence code to check
     * @return true iff the licence is valid
     */
    
    public static boolean isValidCode(String licenceCode)
    {
        // Second character must be 'c', the rest must parse as a key of type 'd'
        if (licenceCode.length() <= 2)
            return false;
        // The first character is never examined. For example "xc" is rejected by the length test,
        // while any code of three or more characters with 'c' second reaches KeyParser, whose null
        // result means invalid.
        if (licenceCode.charAt(1) != 'c')
            return false;
        if (KeyParser.parse(licenceCode.substring(2), 'd') == null)
            return false;
        return true;
    }
    
    /**
     * Default for every cell: one grid cell, no extra space taken on resize, 2-pixel vertical and
     * 5-pixel horizontal insets, pinned top-left. Callers adjust fields afterwards.
     */
    private static GridBagConstraints createConstraints(int x, int y)
    {
        GridBagConstraints result;
        result = new GridBagConstraints();
        result.gridx = x;
        result.gridy = y;
        result.gridwidth = 1;
        result.gridheight = 1;
        result.weightx = 0.0;
        result.weighty = 0.0;
        result.insets = new Insets(2, 5, 2, 5);
        result.anchor = GridBagConstraints.NORTHWEST;
        result.fill = GridBagConstraints.NONE;
        return result;
    }

    /**
     * Add a non-editable HTML text pane spanning both columns of the given row.
     */

    void addHtmlText(JPanel panel, int row, String html)
    {
        JEditorPane pane = new JEditorPane();
        // Without this client property the pane ignores setFont for HTML content; with it, the
        // text uses the label font set below, and the panel background makes the pane blend in
        // like a label.
        pane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        pane.setBackground(panel.getBackground());
        pane.setFont(new JLabel().getFont());
        pane.setEditable(false);
        pane.setContentType("text/html");
        // The leading <br> puts a blank line above each block of text.
        pane.setText("<html><br>" + html);
        GridBagConstraints constraints = createConstraints(0, row);
        constraints.gridwidth = 2;
        panel.add(pane, constraints);
    }

    /**
     * Add a labelled text field to the given row, wiring its changes to the listener.
     */

    JTextField addTextField(String labelText, JPanel panel, int row, boolean editable,
            FieldListener listener)
    {
        JLabel label = new JLabel(labelText);
        JTextField field = new JTextField(30);
        field.setEditable(editable);
        label.setLabelFor(field);
        GridBagConstraints constraints = createConstraints(0, row);
        panel.add(label, constraints);
        // The same constraints object can be reused for the field because GridBagLayout stores a
        // copy on each add, so changing gridx leaves the label's cell intact.
        constraints.gridx = 1;
        panel.add(field, constraints);
        // The listener hears of every text edit, of Enter in the field and of focus changes, each
        // through a wrapper that also holds this frame.
        field.getDocument().addDocumentListener(new FieldDocumentListener(this, listener));
        field.addActionListener(new FieldActionListener(this, listener));
        field.addFocusListener(new FieldFocusListener(this, listener));
        return field;
    }

    /**
     * Add a button panel, right-aligned in the second column of the given row.
     */

    ButtonPanel addButtonPanel(JPanel panel, int row)
    {
        ButtonPanel buttons = new ButtonPanel(this);
        GridBagConstraints constraints = createConstraints(1, row);
        // EAST pushes the buttons to the right edge of column 1 instead of the default top-left
        // corner.
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(buttons, constraints);
        return buttons;
    }

    /**
     * Install the newly entered licence details and notify the callback,
     * or report an expired evaluation period.
     */

    void completeActivation()
    {
        // The pending key and activation code become the current ones before LicenceStore.update
        // is given the licence; status is read only after that call.
        licence.key = licence.newKey;
        licence.activationCode = licence.newActivationCode;
        licence.setEdition(edition);
        LicenceStore.update(licence);
        // Only status values 2 and 4 count as success, and they differ only in the flag passed to
        // callback.activated. On these paths the licence text is written to its file after the
        // frame is hidden and before the callback runs.
        switch (licence.status)
        {
        case 2:
            frame.setVisible(false);
            LicenceStore.write(licence.file, licence.text);
            callback.activated(false);
            return;
        case 4:
            frame.setVisible(false);
            LicenceStore.write(licence.file, licence.text);
            callback.activated(true);
            return;
        default:
            // Any other status keeps the frame open: after the error dialog, the user is sent to
            // "upgradev" when an upgrade licence exists, otherwise to "full1".
            JOptionPane.showMessageDialog(frame, "Your evaluation period for\n" + productName +
                    " has expired.", "Error", JOptionPane.ERROR_MESSAGE);
            showPage(upgradeLicence == null ? "full1" : "upgradev");
            return;
        }
    }
}
