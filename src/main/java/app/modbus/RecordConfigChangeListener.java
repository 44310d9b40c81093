/*
 * Watches the connection's base settings for WriteFileRecordPanel. When a change settles, the
 * model gets the current address map, and the event is forwarded to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class RecordConfigChangeListener implements Listener {

  private CommandContext context;
  private WriteFileRecordPanel owner;

  RecordConfigChangeListener (
      WriteFileRecordPanel owner,
      CommandContext context) {
    this.owner = owner;
    this.context = context;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false) {
      owner.model.setAddressing (context.getConnection().getModbusContext().getAddressing());
    }
    owner.listeners.fireEvent (l);
  }
}
