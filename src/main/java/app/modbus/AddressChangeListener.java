/*
 * Copies the address field's value into the model once an edit settles, and forwards every event,
 * including those still changing, to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class AddressChangeListener implements Listener {

  private ReadFifoQueuePanel owner;

  AddressChangeListener (
      ReadFifoQueuePanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false && owner.addressField.getValue() != null) {
      owner.model.setAddress (
          ((Integer) owner.addressField.getValue())
              .intValue());
    }
    owner.listeners.fireEvent (l);
  }
}
