/*
 * Stores a parsed exception in the ReportSlaveIdEditor behind the given ResultEditor; the value
 * must be a ModbusException or the cast throws.
 */
package app.modbus.write;

import protocol.ModbusException;
import xml.ValueSetter;

final class ExceptionListener
  implements ValueSetter
{
  private ResultEditor owner;

  ExceptionListener(ResultEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value)
  {
    owner.owner.exception = (ModbusException) value;
  }

}
