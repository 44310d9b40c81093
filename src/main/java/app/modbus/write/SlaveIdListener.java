package app.modbus.write;

import xml.ValueListener;

/**
 * Stores the Integer read as the owner's slave ID.
 */
final class SlaveIdListener
  implements ValueListener
{
  private EventCounterEditor owner;

  SlaveIdListener(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void valueRead(Object value)
  {
    owner.slaveId = (Integer) value;
  }
}
