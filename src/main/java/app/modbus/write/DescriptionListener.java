package app.modbus.write;

import xml.ValueListener;

/**
 * Stores the string read as the ReportSlaveIdEditor's description.
 */
final class DescriptionListener
  implements ValueListener
{
  private ReportSlaveIdEditor owner;

  DescriptionListener(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void valueRead(Object value)
  {
    owner.description = (String) value;
  }
}
