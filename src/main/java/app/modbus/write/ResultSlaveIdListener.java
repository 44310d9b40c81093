/*
 * Sets the owning ReportSlaveIdEditor's slave ID from a parsed Integer; a null value fails on
 * unboxing.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ResultSlaveIdListener
  implements ValueSetter
{
  private ReportSlaveIdEditor owner;

  ResultSlaveIdListener(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.slaveId = (Integer) value;
  }
}
