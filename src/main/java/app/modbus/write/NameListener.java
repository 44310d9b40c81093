package app.modbus.write;

import xml.ValueSetter;

/**
 * Stores the string read as the owner's description.
 */
final class NameListener
  implements ValueSetter
{
  private EventCounterEditor owner;

  NameListener(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.description = (String) value;
  }
}
