package app.modbus.write;

import event.ValueEvent;
import event.Listener;
import event.EventThread;

/**
 * Checks the calling thread, then forwards slave ID and received data edits to the panel's
 * listeners.
 */
final class ReadCoilsListener
  implements Listener
{
  private ReadCoilsPanel owner;

  ReadCoilsListener(ReadCoilsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handle(ValueEvent e)
  {
    EventThread.check();
    owner.editorSupport.fireEvent(e);
  }
}
