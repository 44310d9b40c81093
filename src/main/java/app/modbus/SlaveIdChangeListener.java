/*
 * Passes each slave ID edit in ReportSlaveIdPanel on to the panel's change listeners, after
 * EventThread.check confirms the calling thread.
 */
package app.modbus;

import event.ValueEvent;
import event.Listener;
import event.EventThread;

final class SlaveIdChangeListener
  implements Listener
{
  private ReportSlaveIdPanel owner;

  SlaveIdChangeListener(ReportSlaveIdPanel owner)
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
