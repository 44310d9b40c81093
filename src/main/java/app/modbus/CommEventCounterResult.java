package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;

/**
 * Command result used by GetCommEventCounterCommand.
 */
public final class CommEventCounterResult
  implements CommandResult
{
  private Command command;
  public final Value status;
  public final Value count;
  public final ModbusException exception;
  private final long timestamp;

  /**
   * Builds a result with the status and count read, or the exception.
   */
  public CommEventCounterResult(Command command,
      Value status,
      Value count,
      ModbusException exception,
      long timestamp)
  {
    this.command = command;
    this.status = status;
    this.count = count;
    this.exception = exception;
    this.timestamp = timestamp;
  }

  /**
   * Builds a result with no timestamp, as GetCommEventCounterCommand in app.modbus makes them.
   */
  CommEventCounterResult(Command command,
      Value status,
      Value count,
      ModbusException exception)
  {
    this(command, status, count, exception, 0);
  }

  @Override
  public final ModbusException getException()
  {
    return exception;
  }

  public final long getTimestamp()
  {
    return timestamp;
  }

  public final Value getStatusBytes()
  {
    return status;
  }

  public final Value getStatusValue()
  {
    return status;
  }

  public final Value getCountBytes()
  {
    return count;
  }

  public final Value getCountValue()
  {
    return count;
  }

  /**
   * other must be a CommEventCounterResult, or the cast throws. When an exception is expected, only
   * the exceptions are compared. An actual exception never matches expected values.
   */
  @Override
  public final boolean matches(CommandResult other)
  {
    CommEventCounterResult res = (CommEventCounterResult) other;

    if (exception != null)
    {
      return exception.matches(res.exception);
    }
    else if (res.exception != null)
    {
      return false;
    }

    if (!(status.isCompatibleWith(res.status) && count.isCompatibleWith(res.count)))
      return false;

    return true;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)

      return false;
    if (obj.getClass() != this.getClass())
      return false;
    CommEventCounterResult other = (CommEventCounterResult) obj;

    // When other has an exception, only the exceptions decide equality.
    if (other.exception != null)
      return other.exception.equals(exception);
    if (exception != null)

      return false;

    if (!other.status.equals(status))
      return false;
    if (!other.count.equals(count))
      return false;

    return true;
  }

  /**
   * A constant hash stays consistent with equals whichever fields decided it. Every instance falls
   * into the same hash bucket.
   */
  @Override
  public final int hashCode()
  {
    return 0;
  }

}
