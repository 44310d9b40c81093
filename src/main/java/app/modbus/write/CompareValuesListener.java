/*
 * Setter of the comparevalues flag of a cmd_11 element, for EventCounterEditor.
 */
package app.modbus.write;

import xml.ValueSetter;

/**
 * Sets the owner's defineResult flag from the Boolean read: false leaves the recorded status and
 * count out of the command.
 */
final class CompareValuesListener
  implements ValueSetter
{
  private EventCounterEditor owner;

  CompareValuesListener(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.defineResult = (Boolean) value;
  }
}
