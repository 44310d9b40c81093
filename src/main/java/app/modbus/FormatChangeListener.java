/*
 * Applies a settled format change to the panel's model, refreshes the field states, and forwards
 * the event.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import uk.co.norrotec.util.ValueType;

final class FormatChangeListener implements Listener {

  private ReadFifoQueuePanel owner;

  FormatChangeListener (
      ReadFifoQueuePanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    // Events still marked as changing are only forwarded. Once settled, setEnabled runs with
    // valid true: it re-enables the fields, resets the radix to 10 for float and int1 formats,
    // and leaves the expected values editable while a normal response is expected.
    if (l.isAdjusting() == false) {
      ValueType format = (ValueType) owner.formatField.getValue();
      owner.model.setType (format);
      owner.setEnabled (true);
    }
    owner.listeners.fireEvent (l);
  }

}
