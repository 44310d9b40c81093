/*
 * Copies a settled change of ReadBitsPanel's count field into its coils model, which cuts or
 * fills up its values, and forwards every event to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class CoilsCountListener
  implements Listener
{
  private ReadBitsPanel owner;

  CoilsCountListener(ReadBitsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handle(ValueEvent e)
  {
    Integer count = (Integer) owner.countField.getValue();
    if (!e.isAdjusting() && count != null)
    {
      owner.coilsEditor.setCount(count);
    }
    owner.editorSupport.fireEvent(e);
  }
}
