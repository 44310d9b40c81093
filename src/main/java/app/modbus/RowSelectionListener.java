/*
 * Turns table selection changes into an index into the underlying list. The selected view row is
 * mapped through rowOrder's indices. A ValueEvent fires only when the resulting index differs from
 * the stored selectedIndex.
 */
package app.modbus;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import event.ValueEvent;

final class RowSelectionListener implements ListSelectionListener {
    private CommandListPanel panel;

    RowSelectionListener(CommandListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        // Only the final selection is handled; intermediate changes made while the selection is
        // still adjusting are skipped.
        if (event.getValueIsAdjusting()) {
            return;
        }
        final int selectedRow = this.panel.table.getSelectedRow();
        final ArrayList indices = this.panel.rowOrder.getIndices();
        final int index;
        if (selectedRow < 0) {
            index = -1;
        } else {
            // Converts view row to list index. For example, selected row 2 with indices [5, 0, 3]
            // gives index 3.
            index = ((Integer) indices.get(selectedRow)).intValue();
        }
        if (index != this.panel.selectedIndex) {
            this.panel.selectedIndex = index;
            this.panel.listeners.fireEvent(new ValueEvent(this));
        }
    }
}
