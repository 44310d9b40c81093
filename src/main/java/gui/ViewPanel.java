/*
 * A view shown in the main window, such as the command editor.
 */
package gui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import event.Listener;

/**
 * A view of the main window.
 */
public interface ViewPanel {
    /**
     * Returns the component showing the view.
     * @return The component.
     */
    JComponent getComponent();

    /**
     * Returns the internal name of the view.
     * @return The name.
     */
    String getName();

    /**
     * Returns the title of the view.
     * @return The title.
     */
    String getTitle();

    /**
     * Returns the button pressed by Enter.
     * @return The button, or null.
     */
    JButton getDefaultButton();

    /**
     * Returns the action that shows help for the view.
     * @return The action.
     */
    Action getHelpAction();

    /**
     * Returns the tool tip of the view.
     * @return The tool tip, or null.
     */
    String getToolTip();

    /**
     * Updates the view from its model.
     */
    void refresh();

    /**
     * Tests whether the view holds changes not yet applied.
     * @return true if it does.
     */
    boolean hasUnappliedChanges();

    /**
     * Tests whether the view shows an error.
     * @return true if it does.
     */
    boolean hasError();

    /**
     * Adds a listener for changes of the view's state.
     * @param l The listener.
     */
    void addListener(Listener l);
}
