/*
 * The outcome of a Write File Record command: the exception received, or none. matches compares an
 * expected outcome with an actual one as ExceptionResponse does.
 */
package app.modbus.write;

import app.modbus.CommandResult;
import protocol.ModbusException;

public final class FileRecordResult implements CommandResult {

  private final ModbusException exception;

  FileRecordResult (
      ModbusException exception) {
    this.exception = exception;
  }

  // --- interface CommandResult ---

  public final ModbusException getException() {
    return (exception);
  }

  /**
   * No expected exception matches only no actual exception.
   */
  public final boolean matches (
      CommandResult other) {
    ModbusException actual = other.getException();
    if (exception == null) {
      return (actual == null);
    }
    return (exception.matches (actual));
  }

  // --- from class Object ---

  public final boolean equals (
      Object obj) {
    if (this == obj) {
      return (true);
    } else if (obj == null || obj.getClass() != getClass()) {
      return (false);
    }
    FileRecordResult other = (FileRecordResult) obj;
    if (other.exception == null) {
      return (exception == null);
    }
    return (other.exception.equals (exception));
  }

  public final int hashCode() {
    return (exception == null ? 0 : exception.hashCode());
  }

}
