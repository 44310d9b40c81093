/*
 * The bar at the foot of a view that shows one message or error at a time, an error in red with
 * its help code, and buttons for the actions given with it. Its listeners hear of each change.
 */
package gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import event.Listener;
import event.ListenerList;
import uk.co.norrotec.util.HelpAware;

/**
 * A message bar.
 */
public final class MessageBar extends JPanel implements StatusReporter {
    /** The text shown. */
    private final JLabel text = new JLabel(" ");

    /** The panel holding the action buttons. */
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));

    /** The listeners for changes of the message. */
    private final ListenerList listeners = new ListenerList();

    /** Whether an error is shown. */
    private boolean error;

    /**
     * Creates a message bar.
     * @param name The name of the bar.
     * @param owner The window the bar belongs to.
     */
    public MessageBar(final String name, final Frame owner) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        setName(name);
        add(text);
        add(buttons);
    }

    /**
     * Shows a text and its actions.
     * @param msg The text.
     * @param isError Whether it is an error.
     * @param actions The actions.
     */
    private void show(final String msg, final boolean isError, final Action... actions) {
        error = isError;
        text.setText(msg == null || msg.isEmpty() ? " " : msg);
        text.setForeground(isError ? Color.RED.darker() : getForeground());
        buttons.removeAll();
        for (final Action a : actions) {
            buttons.add(new JButton(a));
        }
        revalidate();
        repaint();
        listeners.fire(this, false);
    }

    /**
     * Returns the text shown.
     * @return The text, or "" if none.
     */
    public String getText() {
        return text.getText().trim();
    }

    @Override
    public void showMessage(final String msg, final Action... actions) {
        show(msg, false, actions);
    }

    @Override
    public void showError(final String msg) {
        show(msg, true);
    }

    /**
     * Shows an error with its help code.
     * @param helpId The help code, or null.
     * @param msg The error message.
     * @param actions The actions offered beside the error.
     */
    public void showCodedError(final String helpId, final String msg, final Action... actions) {
        show(helpId == null ? msg : msg + " (" + helpId + ")", true, actions);
    }

    @Override
    public void showException(final Exception e) {
        showCodedError(e instanceof HelpAware ? ((HelpAware) e).getHelpId() : null,
            e.getMessage());
    }

    @Override
    public void clear() {
        show("", false);
    }

    @Override
    public void clearError() {
        if (error) {
            clear();
        }
    }

    /**
     * Tests whether an error is shown.
     * @return true if an error is shown.
     */
    public boolean hasError() {
        return error;
    }

    /**
     * Adds a listener for changes of the message.
     * @param l The listener.
     */
    public void addMessageListener(final Listener l) {
        listeners.addListener(l);
    }
}
