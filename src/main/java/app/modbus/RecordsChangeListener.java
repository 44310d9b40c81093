/*
 * Copies the records of WriteFileRecordPanel's record list into its model once a change settles,
 * and forwards every event to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class RecordsChangeListener implements Listener {

  private WriteFileRecordPanel owner;

  RecordsChangeListener (
      WriteFileRecordPanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false) {
      owner.model.setRecords (owner.dataField.getRecords());
    }
    owner.listeners.fireEvent (l);
  }
}
