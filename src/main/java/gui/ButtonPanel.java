/*
 * A row of buttons below a view.
 */
package gui;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of buttons.
 */
public class ButtonPanel extends JPanel {
    /**
     * Creates an empty panel.
     */
    public ButtonPanel() {
        super(new FlowLayout(FlowLayout.CENTER));
    }

    /**
     * Adds a button.
     * @param text The text of the button.
     * @param icon The icon, or null.
     * @param l What the button does.
     * @return The button.
     */
    public JButton addButton(final String text, final Icon icon, final ActionListener l) {
        final JButton b = new JButton(text, icon);
        b.addActionListener(l);
        add(b);
        return b;
    }

    /**
     * Adds a help button.
     * @param help The action that shows help.
     * @return The button.
     */
    public JButton addHelpAction(final Action help) {
        final JButton b = new JButton(help);
        add(b);
        return b;
    }
}
