/*
 * Represents the Get Comm Event Counter request (function 11): it holds a name, description, slave
 * ID and an optional expected result, sends the request over a ModbusLink, decodes status and
 * count into a CommEventCounterResult, and writes itself to XML. The expected result is fixed at
 * construction, while the execution result is replaced by each execute or setResult call.
 * getInitialResult and getExecutionResult hand these two results out.
 */
package app.modbus.write;

import java.io.IOException;

import app.modbus.Command;
import app.modbus.CommandContext;
import app.modbus.CommandResult;
import app.modbus.CommEventCounterResult;
import app.modbus.ExceptionResponse;
import protocol.Response;
import protocol.ModbusLink;
import protocol.ModbusException;
import protocol.Request;
import protocol.TransactionMonitor;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.XmlWriter;

public class GetCommEventCounterCommand
  implements
    Command
{

  private final String name;
  private final String description;
  private final int    slaveId;

  /*
   * The expected result, null if the command was created without one.
   */
  private final CommEventCounterResult definedResult;

  /*
   * The result of executing the command. null before the first execute.
   */
  private CommEventCounterResult result;

  /**
   * Without an expected result, getInitialResult returns null and writeTo writes no result
   * element.
   */
  GetCommEventCounterCommand(String name, String description, int slaveId)
  {
    this.name = name;
    this.description = description;
    this.slaveId = slaveId;
    this.definedResult = null;
    this.result = null;
  }

  GetCommEventCounterCommand(String name, String description, int slaveId,
      ModbusException exception,
      Value status, Value count)
  {
    this.name = name;
    this.description = description;
    this.slaveId = slaveId;
    // The expected result refers back to this command and has timestamp 0.
    this.definedResult =
        new CommEventCounterResult(this, status, count, exception, 0);
    this.result = null;
  }

  public final int getSlaveId()
  {
    return slaveId;
  }

  public final CommEventCounterResult getResult2()
  {
    return result;
  }

  public final void setResult(CommEventCounterResult result)
  {
    this.result = result;
  }

  public final CommEventCounterResult getDefinedResult()
  {
    return definedResult;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (obj.getClass() != this.getClass())
      return false;
    GetCommEventCounterCommand other = (GetCommEventCounterCommand) obj;
    if (!other.name.equals(name))
      return false;
    if (!other.description.equals(description))
      return false;
    if (other.slaveId != slaveId)
      return false;

    // Two commands without expected results are equal once name, description and slave ID match;
    // otherwise CommEventCounterResult.equals decides.
    if (definedResult == null)
      if (other.definedResult == null)
        return true;
      else
        return false;

    return definedResult.equals(other.definedResult);
  }

  @Override
  public int hashCode()
  {
    // Uses the fields equals compares except definedResult, so equal commands hash alike; for
    // string hashes n and d and slave ID s the value is ((87 + n) * 29 + d) * 29 + s.
    int result = 87 + name.hashCode();
    result = 29 * result + description.hashCode();
    result = 29 * result + slaveId;
    return result;
  }

  @Override
  public String toString()
  {
    return name;
  }

  public final String getDescription()
  {
    return description;
  }

  @Override
  public final String getTitle()
  {
    return "11 Get Comm Event Counter";
  }

  @Override
  public final String getKey()
  {
    return "cmd_11";
  }

  @Override
  public final void execute(final ModbusLink session,
      final CommandContext context)
  {
    try
    {
      // Sends function 11 with an empty payload and the link's transaction ID; a ModbusException
      // from send is caught below.
      Response resp = session.send(new Request(slaveId, 11, session.transactionId(), new byte[0]));

      TransactionMonitor req = session.getMonitor();
      // The monitor is optional and is updated only when the link has one.
      if (req != null)
        req.update();
      ModbusException exception =
          null;
      if (exception != null)
      {
        throw exception;
      }

      Response readData = resp;
      // The byte order setting, which must hold a Boolean, chooses swapped or unswapped reading of
      // the response.
      if ((Boolean) context.getSettings().getByteOrderSetting().getValue())
        readData.setSwapped(4);
      else
        readData.setUnswapped(4);

      // Status is read from the word at 0 and count from the word at 2, each kept as uint16.
      Value status =
          ValueType.uint16.fromLong((long) readData.getWord(0));
      Value count =
          ValueType.uint16.fromLong((long) readData.getWord(2));
      result = new CommEventCounterResult(this, status, count, null,
          resp.getTimestamp());
    }
    catch (ModbusException e)
    {
      // A failed exchange still yields a result with uint16 error values, the exception and
      // timestamp 0, so getExecutionResult is not null after any execute that catches a
      // ModbusException.
      result = new CommEventCounterResult(this, ValueType.uint16.errorValue,
          ValueType.uint16.errorValue, e, 0);
    }
  }

  @Override
  public final void writeTo(XmlWriter jwriter)
      throws IOException
  {
    // Only name, description, slave ID and the expected result are written; the execution result
    // is not saved.
    jwriter.writeString("name", name);
    jwriter.writeString("description", description);
    jwriter.writeInt("slaveid", slaveId);
    if (definedResult != null)
    {
      jwriter.startElement("result");
      jwriter.writeValue("status", definedResult.status, 10);
      jwriter.writeValue("count", definedResult.count, 10);
      // The exception is nested inside the result element only when one is defined.
      if (definedResult.exception != null)
        ExceptionResponse.writeException(jwriter,
            definedResult.exception);
      jwriter.endElement("result");
    }
  }

  public static ElementHandler createEditor(ValueSetter parentListener,
      boolean withResult)
  {
    // The returned editor reports the command it builds to parentListener; withResult decides
    // whether a result is built.
    return new EventCounterEditor(parentListener, withResult);
  }

  @Override
  public final CommandResult getInitialResult()
  {
    return definedResult;
  }

  @Override
  public final CommandResult getExecutionResult()
  {
    return result;
  }

}
