/*
 * Watches the address map setting. When a change settles, the model gets the setting's current
 * address map, and the event is forwarded to the panel's listeners in every case.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import protocol.Addressing;

final class ConnectionChangeListener implements Listener {

  private CommandContext context;
  private ReadFifoQueuePanel owner;

  ConnectionChangeListener (
      ReadFifoQueuePanel owner,
      CommandContext context) {
    this.owner = owner;
    this.context = context;
  }

  public final void handle (
      ValueEvent l) {
    if (l.isAdjusting() == false) {
      Addressing unit =
          context.getConnection().getModbusContext().getAddressing();
      owner.model.setAddressing (unit);
    }
    owner.listeners.fireEvent (l);
  }

}
