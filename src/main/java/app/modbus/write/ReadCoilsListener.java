package app.modbus.write;

import event.EditEvent;
import event.EditListener;
import event.ThreadCheck;

/**
 * Checks the calling thread, then forwards slave ID and received data edits to the panel's
 * listeners.
 */
final class ReadCoilsListener
  implements EditListener
{
  private ReadCoilsPanel owner;

  ReadCoilsListener(ReadCoilsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void changed(EditEvent e)
  {
    ThreadCheck.check();
    owner.editorSupport.fire(e);
  }
}
