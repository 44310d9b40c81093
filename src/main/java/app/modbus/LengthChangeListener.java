/*
 * Copies the radix field's value into the model once an edit settles, and forwards every event,
 * including those still changing, to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class LengthChangeListener implements Listener {

  private ReadFifoQueuePanel owner;

  LengthChangeListener (
      ReadFifoQueuePanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false) {
      owner.model.setRadix (
          ((Integer) owner.lengthField.getValue())
              .intValue());
    }
    owner.listeners.fireEvent (l);
  }

}
