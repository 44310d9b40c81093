/*
 * Wraps another list cell renderer to add tooltips. Drawing is left to the wrapped renderer, and
 * the returned component then gets the description of the command at the same index in the
 * selector's list model as its tooltip.
 */
package app.modbus;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class TooltipRenderer implements ListCellRenderer {
    private ListCellRenderer renderer;
    private CommandChooser       selector;

    TooltipRenderer(CommandChooser selector, final CommandList commandList, ListCellRenderer renderer) {
        this.selector = selector;
        this.renderer = renderer;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The component is cast to JComponent so a tooltip can be set; a renderer returning any
        // other kind of Component throws ClassCastException.
        final JComponent component = (JComponent) this.renderer.getListCellRendererComponent(list,
                value, index, isSelected, cellHasFocus);
        // Indexes outside the command list leave the tooltip as the wrapped renderer set it. This
        // includes -1, which Swing passes for a combo box's display area.
        if (index >= 0 && index < this.selector.listModel.commands.size()) {
            component.setToolTipText(((Command) this.selector.listModel.commands
                    .get(index)).getTitle());
        }
        return component;
    }
}
