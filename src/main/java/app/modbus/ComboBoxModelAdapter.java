/*
 * Presents a register model's registers and its selection holder as a Swing combo box model: items
 * come from the register array, and the selected item is read and written through the shared
 * selection holder. The constructor hooks a notifier to the selection so list data listeners hear
 * of selection changes. Those listeners are kept in the register model's own list, not in this
 * adapter.
 */
package app.modbus;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Adapts the register model so that its registers can be shown in a combo
 * box.
 */
final class ComboBoxModelAdapter implements ComboBoxModel
{
    ComboBoxModelAdapter (RegisterModel registerModel)
    {
        owner = registerModel;
        registerModel.selection.addValueListener (new SelectionListDataNotifier (this, registerModel));
    }


    @Override
    public final int getSize ()
    {
        return owner.registers.size ();
    }


    @Override
    public final Object getElementAt (int i)
    {
        // Items come from the array but getSize counts the list, so both must hold the same
        // registers for every index below getSize to be valid.
        return owner.registerArray[i];
    }


    @Override
    public final void setSelectedItem (Object obj)
    {
        owner.selection.setValue ((Register) obj);
    }


    @Override
    public final Object getSelectedItem ()
    {
        return owner.selection.getValue ();
    }


    @Override
    public final void removeListDataListener (ListDataListener l)
    {
        owner.listDataListeners.remove (l);
    }


    @Override
    public final void addListDataListener (ListDataListener l)
    {
        owner.listDataListeners.add (l);
    }

    final RegisterModel owner;
}
