package app.modbus.write;

import event.EditEvent;
import event.EditListener;
import event.ThreadCheck;

final class SlaveIdChangeListener
  implements EditListener
{
  private ReportSlaveIdPanel owner;

  SlaveIdChangeListener(ReportSlaveIdPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void changed(EditEvent e)
  {
    // Checks the calling thread before forwarding the edit to the panel's listeners.
    ThreadCheck.check();
    owner.editorSupport.fire(e);
  }
}
