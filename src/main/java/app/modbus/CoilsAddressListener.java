/*
 * Copies a settled change of ReadBitsPanel's address field into its coils model, and forwards
 * every event to the panel's listeners.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class CoilsAddressListener
  implements Listener
{
  private ReadBitsPanel owner;

  CoilsAddressListener(ReadBitsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handle(ValueEvent e)
  {
    Integer address = (Integer) owner.addressField.getValue();
    if (!e.isAdjusting() && address != null)
    {
      owner.coilsEditor.setAddress(address);
    }
    owner.editorSupport.fireEvent(e);
  }
}
