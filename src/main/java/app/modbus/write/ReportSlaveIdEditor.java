/*
 * The XML parser of cmd_17 elements.
 */
package app.modbus.write;

import app.modbus.DataFieldParser;
import app.modbus.SlaveIdCommand;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

/**
 * Reads a cmd_17 element into a SlaveIdCommand: name, slaveid, an optional comparevalues flag and
 * an optional description, which the command does not keep; the result element goes to a
 * DataFieldParser, which stores the data bytes and the exception here. end passes the finished
 * command to the parent listener.
 */
public class ReportSlaveIdEditor
  extends ElementHandler
  implements ValueSetter
{
  private String name;
  String description;
  int slaveId;
  boolean defineResult;
  public Value[] data;
  public ModbusException exception;

  private final boolean withResult;
  private final ValueSetter parentListener;

  /**
   * Defaults used when an element is absent: slave 1, result defined, no data and no exception.
   */
  public ReportSlaveIdEditor(ValueSetter parentListener, boolean withResult)
  {
    this.parentListener = parentListener;
    this.withResult = withResult;

    name = "";
    description = "";
    slaveId = 1;
    defineResult = true;
    data = null;
    exception = null;
  }

  @Override
  public final ElementHandler getChildHandler(String context)
  {
    if (context.equals("name"))
    {
      return new StringElement(this);
    }
    else if (context.equals("description"))
    {
      return new StringElement(new DescriptionListener(this));
    }
    else if (context.equals("slaveid"))
    {
      return new IntegerElement(0, 255, new ResultSlaveIdListener(this));
    }
    else if (context.equals("comparevalues"))
    {
      return new BooleanElement(new ResultFlagListener(this));
    }
    else if (context.equals("result"))
    {
      return new DataFieldParser(this);
    }
    return null;
  }

  /**
   * The element itself may hold no text, and a name is required. With a result, data that is
   * missing or beside an exception becomes no bytes, and data not to be compared becomes as many
   * empty values, which match any byte.
   */
  @Override
  public final void end(String value)
      throws ValueException
  {
    if (!value.equals(""))
    {
      throw new ValueException("Value not allowed");
    }

    if (name.equals(""))
    {
      throw new ValueException("<name> missing");
    }

    if (withResult)
    {
      if (data == null || exception != null)
      {
        data = new Value[0];
      }
      else if (!defineResult)
      {
        data = ValueType.int8.createValues(data.length);
      }
      parentListener.setValue(new SlaveIdCommand(name, slaveId, exception, data));
    }
    else
    {
      parentListener.setValue(new SlaveIdCommand(name, slaveId));
    }
  }

  /**
   * Stores the name; an empty name is rejected.
   */
  @Override
  public void setValue(Object value)
      throws ValueException
  {
    if (value.equals(""))
      throw new ValueException("Name missing");
    name = (String) value;
  }
}
