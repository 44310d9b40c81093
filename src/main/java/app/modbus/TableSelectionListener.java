/*
 * Keeps the panel's stored command ID in step with the table's row selection, firing a change
 * event only when the selected row's ID differs from the stored one.
 */
package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reacts to a selection change in the table.
 */
final class TableSelectionListener implements ListSelectionListener
{
    TableSelectionListener (final CommandListPanel model)
    {
        owner = model;
    }


    @Override
    public final void valueChanged (ListSelectionEvent evt)
    {
        if (evt.getValueIsAdjusting ())
        {
            return;
        }
        final int index;

        index = owner.table.getSelectedRow ();
        // When the table selection is cleared, the row holding the stored ID is selected again
        // instead of the stored ID being cleared.
        if (index < 0)
        {
            owner.selectRow (owner.rowOf (owner.selectedId));
        }
        else
        {
            final TableItem selected;
            final int newIndex;

            // Rows are compared by their ID, not their index, so a selected row that only moved
            // fires nothing.
            selected = (TableItem) owner.rows.get (index);
            newIndex = selected.id;
            if (newIndex != owner.selectedId)
            {
                owner.selectedId = newIndex;
                owner.listeners.fireEvent (new event.ValueEvent (this));
            }
        }
    }

    private CommandListPanel owner;
}
