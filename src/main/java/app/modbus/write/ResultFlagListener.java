package app.modbus.write;

import xml.ValueListener;

/**
 * Sets the owner's defineResult flag from the Boolean read.
 */
final class ResultFlagListener
  implements ValueListener
{
  private ReportSlaveIdEditor owner;

  ResultFlagListener(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void valueRead(Object value)
  {
    owner.defineResult = (Boolean) value;
  }
}
