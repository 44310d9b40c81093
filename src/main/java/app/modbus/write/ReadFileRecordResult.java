/*
 * The outcome of a Read File Record command: the values read, or the exception received. matches
 * is called on an expected outcome with an actual one: an expected exception must match the actual
 * one; otherwise there must be no exception and the values must be compatible, an empty expected
 * value matching anything.
 */
package app.modbus.write;

import java.util.Arrays;

import app.modbus.CommandResult;
import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

public final class ReadFileRecordResult implements CommandResult {

  private final Value[] values;
  private final ModbusException exception;

  ReadFileRecordResult (
      Value[] values,
      ModbusException exception) {
    this.values = values.clone();
    this.exception = exception;
  }

  public final Value[] getValues() {
    return (values.clone());
  }

  // --- interface CommandResult ---

  public final ModbusException getException() {
    return (exception);
  }

  public final boolean matches (
      CommandResult other) {
    ReadFileRecordResult actual = (ReadFileRecordResult) other;
    if (exception != null) {
      return (exception.matches (actual.exception));
    } else if (actual.exception != null) {
      return (false);
    }
    return (NumberUtil.sameValues (values, actual.values));
  }

  // --- from class Object ---

  public final boolean equals (
      Object obj) {
    if (this == obj) {
      return (true);
    } else if (obj == null || obj.getClass() != getClass()) {
      return (false);
    }
    ReadFileRecordResult other = (ReadFileRecordResult) obj;
    if (other.exception == null ? exception != null : !other.exception.equals (exception)) {
      return (false);
    }
    return (Arrays.equals (other.values, values));
  }

  public final int hashCode() {
    return (Arrays.hashCode (values));
  }

}
