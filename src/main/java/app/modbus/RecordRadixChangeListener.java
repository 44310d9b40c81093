/*
 * Copies WriteFileRecordPanel's radix into its model once a change settles, and forwards every
 * event to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class RecordRadixChangeListener implements Listener {

  private WriteFileRecordPanel owner;

  RecordRadixChangeListener (
      WriteFileRecordPanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false) {
      owner.model.setRadix (((Integer) owner.lengthField.getValue()).intValue());
    }
    owner.listeners.fireEvent (l);
  }
}
