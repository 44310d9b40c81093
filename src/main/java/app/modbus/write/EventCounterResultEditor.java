/*
 * Parser of the result element of a cmd_11 element, for EventCounterEditor.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValuesElement;

/**
 * Reads the result element of a Get Comm Event Counter command for an EventCounterEditor: status
 * and count as written by GetCommEventCounterCommand (int16, base 10) and the exception. Each is
 * stored directly on the owner. An empty status or count, as written for a value not to compare,
 * becomes the empty int16 value.
 */
final class EventCounterResultEditor
  extends ElementHandler
{
  private final EventCounterEditor owner;

  EventCounterResultEditor(EventCounterEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final ElementHandler getChildHandler(String context)
  {
    if (context.equalsIgnoreCase("status"))
    {
      return new ValuesElement(ValueType.int16, 10, true,
          value -> owner.status = single((Value[]) value));
    }
    else if (context.equalsIgnoreCase("count"))
    {
      return new ValuesElement(ValueType.int16, 10, true,
          value -> owner.count = single((Value[]) value));
    }
    else if (context.equalsIgnoreCase("exception"))
    {
      return ExceptionResponse.createHandler(
          value -> owner.exception = (ModbusException) value);
    }
    return null;
  }

  /**
   * The one value written for a field, or the empty value when none was written.
   */
  private static Value single(Value[] values)
  {
    return values.length == 0 ? ValueType.int16.empty : values[0];
  }
}
