package app.modbus.write;

import xml.ValueListener;

/**
 * Copies the Integer read into the owner's slaveId field.
 */
final class ResultSlaveIdListener
  implements ValueListener
{
  private ReportSlaveIdEditor owner;

  ResultSlaveIdListener(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void valueRead(Object value)
  {
    owner.slaveId = (Integer) value;
  }
}
