package app.modbus.write;

import xml.ValueListener;

/**
 * Stores the string read as the owner's description.
 */
final class NameListener
  implements ValueListener
{
  private EventCounterEditor owner;

  NameListener(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void valueRead(Object value)
  {
    owner.description = (String) value;
  }
}
