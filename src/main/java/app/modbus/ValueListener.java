/*
 * On any signal, replaces the model's whole item list with the source's current items, instead of
 * applying individual changes.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class ValueListener implements Listener {
    private ItemSource source;
    private ItemTableModel model;

    ValueListener(ItemTableModel model, ItemSource source) {
        this.model = model;
        this.source = source;
    }

    @Override
    public final void handle(ValueEvent signal) {
        this.model.setItems(this.source.getItems());
    }
}
