/*
 * Sets the owning EventCounterEditor's slave ID from the Integer read by the IntegerElement, which
 * that editor limits to 0 through 255.
 */
package app.modbus.write;

import xml.ValueSetter;

final class SlaveIdListener
  implements ValueSetter
{
  private EventCounterEditor owner;

  SlaveIdListener(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.slaveId = (Integer) value;
  }
}
