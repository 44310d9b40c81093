/*
 * On any signal, tells the model's row listeners that the single row holding the item has changed.
 * Nothing fires when indexOf returns a negative index, meaning the item is no longer in the model.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class ItemChangeListener implements Listener {
    private ItemTableModel model;
    private TableItem item;

    ItemChangeListener(ItemTableModel model, TableItem item) {
        this.model = model;
        this.item = item;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final int index;
        if ((index = this.model.indexOf(this.item)) >= 0) {
            this.model.rowListeners.fireRowsChanged(this.model, index, index);
        }
    }
}
