/*
 * Stores a parsed description in the owning EventCounterEditor; a value that is not a String makes
 * the cast throw.
 */
package app.modbus.write;

import xml.ValueSetter;

final class EventCounterDescriptionSetter
  implements ValueSetter
{
  private EventCounterEditor owner;

  EventCounterDescriptionSetter(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.description = (String) value;
  }
}
