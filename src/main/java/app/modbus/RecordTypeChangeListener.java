/*
 * Applies a settled format change of WriteFileRecordPanel to its model, refreshes the field states
 * (the radix is 10 for float and int1 formats), and forwards every event to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import uk.co.norrotec.util.ValueType;

final class RecordTypeChangeListener implements Listener {

  private WriteFileRecordPanel owner;

  RecordTypeChangeListener (
      WriteFileRecordPanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false) {
      owner.model.setType ((ValueType) owner.formatField.getValue());
      owner.setEnabled (true);
    }
    owner.listeners.fireEvent (l);
  }
}
