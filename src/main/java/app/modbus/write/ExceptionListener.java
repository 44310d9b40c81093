package app.modbus.write;

import modbus.ModbusException;
import xml.ValueListener;

/**
 * Stores the exception read on the ReportSlaveIdEditor behind the ResultEditor.
 */
final class ExceptionListener
  implements ValueListener
{
  private ResultEditor owner;

  ExceptionListener(ResultEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void valueRead(Object value)
  {
    owner.owner.exception = (ModbusException) value;
  }

}
