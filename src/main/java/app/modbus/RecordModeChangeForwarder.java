/*
 * Passes every event from WriteFileRecordPanel's slave ID field and data editor unchanged to the
 * panel's listeners, after checking that it runs on the event thread.
 */
package app.modbus;

import event.EventThread;
import event.Listener;
import event.ValueEvent;

final class RecordModeChangeForwarder implements Listener {

  private WriteFileRecordPanel owner;

  RecordModeChangeForwarder (
      WriteFileRecordPanel owner) {
    this.owner = owner;
  }

  public final void handle (
      ValueEvent l) {
    EventThread.check();
    owner.listeners.fireEvent (l);
  }
}
