/*
 * Sets the owning ReportSlaveIdEditor's defineResult flag from a parsed Boolean; a null value
 * fails on unboxing.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ResultFlagListener
  implements ValueSetter
{
  private ReportSlaveIdEditor owner;

  ResultFlagListener(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.defineResult = (Boolean) value;
  }
}
