/*
 * Shared sizes, colours and helpers of the program's windows.
 */
package gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * GUI utility routines.
 */
public final class Gui {
    /** Background of a value that differs from the expected one. */
    public static final Color ERROR_COLOR = new Color(255, 200, 200);

    /** Background of a value changed since it was applied. */
    public static final Color CHANGED_COLOR = new Color(255, 255, 190);

    /** Background of a selected cell. */
    public static final Color SELECTED_COLOR = new Color(200, 215, 255);

    /** Background of a table cell. */
    public static final Color NORMAL_COLOR = Color.WHITE;

    /** Background of a cell that does not take part. */
    public static final Color INACTIVE_COLOR = new Color(230, 230, 230);

    /** Background of an input field. */
    public static final Color FIELD_COLOR = Color.WHITE;

    /**
     * Disallow instantiation.
     */
    private Gui() {
    }

    /**
     * Returns the width in pixels of a number of characters.
     * @param n The number of characters.
     * @return The width.
     */
    public static int charsWidth(final int n) {
        final JLabel label = new JLabel();
        return n * label.getFontMetrics(label.getFont()).charWidth('0');
    }

    /**
     * Creates a title label in the default size.
     * @param text The title.
     * @return The label.
     */
    public static JLabel createTitle(final String text) {
        return createTitle(text, 14);
    }

    /**
     * Creates a title label.
     * @param text The title.
     * @param size The font size.
     * @return The label.
     */
    public static JLabel createTitle(final String text, final int size) {
        final JLabel label = new JLabel(text);
        label.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, size));
        return label;
    }

    /**
     * Enables or disables a component.
     * @param c The component.
     * @param enabled True to enable it.
     */
    public static void setEnabled(final JComponent c, final boolean enabled) {
        c.setEnabled(enabled);
    }
}
