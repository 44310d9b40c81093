/*
 * On any signal, finds the selector's current item in the model again and stores its position as
 * selectedIndex. A null selection leaves selectedIndex unchanged.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class SelectedIndexListener implements Listener {
    private ItemTableModel model;

    SelectedIndexListener(ItemTableModel model) {
        this.model = model;
    }

    @Override
    public final void handle(ValueEvent signal) {
        final TableItem item;
        if ((item = (TableItem) this.model.selector.getValue()) != null) {
            this.model.selectedIndex = this.model.indexOf(item);
        }
    }
}
