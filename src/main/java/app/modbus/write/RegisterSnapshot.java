/*
 * Holds the outcome of a Read FIFO Queue request: the exception received, or a copy of the
 * register values, plus a timestamp. matches compares a result against an expected one and
 * tolerates length differences, while equals needs an exact match.
 */
package app.modbus.write;

import java.util.Arrays;

import app.modbus.CommandResult;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;

public final class RegisterSnapshot implements CommandResult {

  private ReadFifoQueueRequest owner;

  final Value[] values;
  final ModbusException source;
  private final long timestamp;

  RegisterSnapshot (
      ReadFifoQueueRequest owner,
      Value[] values,
      ModbusException source,
      long ts) {
    this.owner = owner;
    // Copying here and in getValues keeps callers from changing the stored array.
    this.values = values.clone();
    this.source = source;
    timestamp = ts;
  }

  // --- interface CommandResult ---

  public final ModbusException getException() {
    return (source);
  }

  public final long getTimestamp() {
    return (timestamp);
  }

  public final Value[] getValues() {
    return (values.clone());
  }

  /**
   * If other holds an exception, only the exceptions are compared, and an exception on one side
   * alone is a mismatch. Otherwise values are compared pairwise over this array's length. Elements
   * past other's end must hold no value, and extra elements in other are never examined. Example:
   * this has 3 values and other has 2, so the first two must match and the third must be empty.
   */
  public final boolean matches (
      CommandResult other) {
    RegisterSnapshot rs = (RegisterSnapshot) other;
    if (rs.source != null) {
      return (rs.source.matches (source));
    } else if (source != null) {
      return (false);
    }
    for (int i = 0; i < values.length; ++i) {
      if (i < rs.values.length) {
        if (!values [i].isCompatibleWith (rs.values [i])) {
          return (false);
        }
      } else {
        // Out-of-range elements are ignored unless they hold a value.
        if (values [i].isExact()) {
          return (false);
        }
      }
    }
    return (true);
  }

  // --- from class Object ---

  public final boolean equals (
      Object obj) {
    if (this == obj) {
      return (true);
    } else if (obj == null) {
      return (false);
    }
    if (obj.getClass() != getClass()) {
      return (false);
    }
    RegisterSnapshot other = (RegisterSnapshot) obj;
    if (other.source != null) {
      return (other.source.equals (source));
    } else if (source != null) {
      return (false);
    } else if (!Arrays.equals (other.values, values)) {
      return (false);
    }
    return (true);
  }

  /**
   * A constant hash agrees with equals for every pair.
   */
  public final int hashCode() {
    return (0);
  }

}
