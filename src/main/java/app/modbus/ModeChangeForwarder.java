/*
 * Passes every event from the slave ID field and the data editor unchanged to the owning panel's
 * listeners, after checking that it runs on the event thread.
 */
package app.modbus;

import event.EventThread;
import event.Listener;
import event.ValueEvent;

final class ModeChangeForwarder implements Listener {

  private ReadFifoQueuePanel owner;

  ModeChangeForwarder (
      ReadFifoQueuePanel owner) {
    this.owner = owner;
  }

  // --- interface Listener ---

  public final void handle (
      ValueEvent l) {
    EventThread.check();
    owner.listeners.fireEvent (l);
  }
}
