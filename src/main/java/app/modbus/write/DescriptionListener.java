/*
 * Stores a parsed description in the owning ReportSlaveIdEditor; a value that is not a String
 * makes the cast throw.
 */
package app.modbus.write;

import xml.ValueSetter;

final class DescriptionListener
  implements ValueSetter
{
  private ReportSlaveIdEditor owner;

  DescriptionListener(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.description = (String) value;
  }
}
