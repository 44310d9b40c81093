/*
 * Forwards each value event from a read-bits field to the owning ReadBitsPanel's change listeners,
 * after checking the calling thread.
 */
package app.modbus;

import event.ValueEvent;
import event.Listener;
import event.EventThread;

final class ReadCoilsListener
  implements Listener
{
  private ReadBitsPanel owner;

  ReadCoilsListener(ReadBitsPanel owner)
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
