/*
 * Applies a settled format change to the panel's model, refreshes the field states, and forwards
 * the event.
 */
package app.modbus.write;

import event.Listener;
import event.ValueEvent;
import uk.co.norrotec.util.ValueType;

final class FormatChangeListener implements Listener {

  private ReadFifoQueueCommand owner;

  FormatChangeListener (
      ReadFifoQueueCommand owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    // Events still marked as changing are only forwarded. Once settled, updateState runs with
    // valid and connected both true: it re-enables the fields, resets the radix to 10 for float
    // and int1 formats, and marks the model connected.
    if (l.isAdjusting() == false) {
      ValueType format = (ValueType) owner.formatField.getValue();
      owner.model.setType (format);
      owner.updateState (true, true);
    }
    owner.listeners.fireEvent (l);
  }

}
