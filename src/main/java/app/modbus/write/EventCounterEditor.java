/*
 * Reads a Get Comm Event Counter command from XML. getChildHandler gives a handler for each known
 * child element, and those handlers write name, description, slave ID, flag and result values back
 * into this editor's fields. end then checks the name and passes a new command to parentListener,
 * so it must run after the children have been read.
 */
package app.modbus.write;

import app.modbus.GetCommEventCounterCommand;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.BooleanElement;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

/**
 * Reads a GetCommEventCounterCommand from XML. Child editors write into these fields, and
 * end passes the finished command to the parent listener.
 */
public class EventCounterEditor
  extends ElementHandler
  implements ValueSetter
{
  private String name;
  String description;
  int slaveId;
  boolean defineResult;
  Value status;
  Value count;
  ModbusException exception;

  private final boolean withResult;
  private final ValueSetter parentListener;

  public EventCounterEditor(ValueSetter parentListener, boolean withResult)
  {
    this.parentListener = parentListener;
    this.withResult = withResult;

    name = "";
    description = "";
    // Defaults used when an element is absent: slave ID 1, a defined result, uint16 default status
    // and count, and no exception.
    slaveId = 1;
    defineResult = true;
    status = ValueType.uint16.defaultValue;
    count = ValueType.uint16.defaultValue;
    exception = null;
  }

  @Override
  public final ElementHandler getChildHandler(String context)
  {
    // Element names match without regard to case; an unknown name gets null.
    if (context.equalsIgnoreCase("name"))
    {
      // This editor is the name's setter, so the value reaches setName and an empty name throws.
      return new StringElement(this);
    }
    else if (context.equalsIgnoreCase("description"))
    {
      return new StringElement(new EventCounterDescriptionSetter(this));
    }
    else if (context.equalsIgnoreCase("slaveid"))
    {
      return new IntegerElement(0, 255, new SlaveIdListener(this));
    }
    else if (context.equalsIgnoreCase("comparevalues"))
    {
      return new BooleanElement(new CompareValuesListener(this));
    }
    else if (context.equalsIgnoreCase("result"))
    {
      return new EventCounterResultEditor(this);
    }
    return null;
  }

  @Override
  public final void end(String value)
      throws ValueException
  {
    // The element itself must hold no text, only children.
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
      // With an exception or no defined result, status and count fall back to uint16 defaults,
      // dropping any values read before.
      if (exception != null || !defineResult)
      {
        status = ValueType.uint16.defaultValue;
        count = ValueType.uint16.defaultValue;
      }
      GetCommEventCounterCommand command =
          new GetCommEventCounterCommand(name, slaveId,
              exception, status, count);
      parentListener.setValue(command);
    }
    else
    {
      // Without a result only the name and slave ID go into the command.
      GetCommEventCounterCommand command =
          new GetCommEventCounterCommand(name, slaveId);
      parentListener.setValue(command);
    }
  }

  public void setName(String value)
      throws ValueException
  {
    if (value.equals(""))
      throw new ValueException("Name missing");
    name = value;
  }

  @Override
  public void setValue(Object value)
      throws ValueException
  {
    setName((String) value);
  }

}
