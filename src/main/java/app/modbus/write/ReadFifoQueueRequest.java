/*
 * A Modbus function 24 Read FIFO Queue command: it reads the queue whose pointer register is at
 * address, and keeps the registers read, as values of its type, in a RegisterSnapshot. A command
 * built with an expected result carries it as a second snapshot. Equality covers the name,
 * description, slave ID, address, type, radix and expected result, but not the last result.
 */
package app.modbus.write;

import java.io.IOException;

import app.modbus.Command;
import app.modbus.CommandContext;
import app.modbus.ExceptionResponse;
import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class ReadFifoQueueRequest implements Command {

  private final String name;
  private final String description;
  private final int slaveId;
  private final int address;
  private final ValueType type;
  private final int radix;
  private final RegisterSnapshot expectedResult;
  private RegisterSnapshot result;

  public ReadFifoQueueRequest (
      String name,
      String description,
      int slaveId,
      int address,
      ValueType type,
      int radix) {
    this.name = name;
    this.description = description;
    this.slaveId = slaveId;
    this.address = address;
    this.type = type;
    this.radix = radix;
    expectedResult = null;
    result = null;
  }

  /**
   * The expected result has timestamp 0.
   */
  public ReadFifoQueueRequest (
      String name,
      String description,
      int slaveId,
      int address,
      ValueType type,
      int radix,
      ModbusException exception,
      Value[] values) {
    this.name = name;
    this.description = description;
    this.slaveId = slaveId;
    this.address = address;
    this.type = type;
    this.radix = radix;
    expectedResult = new RegisterSnapshot (this, values, exception, 0L);
    result = null;
  }

  public final int getSlaveId() {
    return (slaveId);
  }

  public final int getAddress() {
    return (address);
  }

  public final ValueType getType() {
    return (type);
  }

  public final int getRadix() {
    return (radix);
  }

  public final void setResult (
      RegisterSnapshot result) {
    this.result = result;
  }

  // --- interface Command ---

  public final String getKey() {
    return ("cmd_24");
  }

  public final String getTitle() {
    return ("24 Read FIFO Queue");
  }

  public final RegisterSnapshot getExecutionResult() {
    return (result);
  }

  public final RegisterSnapshot getInitialResult() {
    return (expectedResult);
  }

  /**
   * A Modbus error becomes a result with no values and timestamp 0.
   */
  public final void execute (
      ModbusLink link,
      CommandContext context) {
    try {
      ModbusClient client = context.getParams().createClient (null, link, slaveId);
      int[] words = client.readFifoQueue (address);
      Value[] values = RegisterWords.toValues (
          words,
          type,
          context.getConnection().getModbusContext().getEncoding());
      result = new RegisterSnapshot (this, values, null, client.getTime());
    } catch (ModbusException ex) {
      result = new RegisterSnapshot (this, type.newArray (0), ex, 0L);
    }
  }

  /**
   * Type comes before radix and the result, as ReadFifoCommandHandler needs; the expected values
   * are written in decimal.
   */
  public final void writeTo (
      XmlWriter writer)
      throws IOException {
    writer.writeString ("name", name);
    writer.writeString ("description", description);
    writer.writeInt ("slaveid", slaveId);
    writer.writeInt ("address", address);
    writer.writeString ("type", type.toString());
    writer.writeString ("radix", Radix.toName (radix));
    if (expectedResult != null) {
      writer.startElement ("result");
      writer.writeValues ("data", expectedResult.values, 10);
      ExceptionResponse.writeException (writer, expectedResult.source);
      writer.endElement ("result");
    }
  }

  // --- from class Object ---

  public final boolean equals (
      Object obj) {
    if (this == obj) {
      return (true);
    } else if (obj == null || obj.getClass() != getClass()) {
      return (false);
    }
    ReadFifoQueueRequest other = (ReadFifoQueueRequest) obj;
    if (!other.name.equals (name)
        || !other.description.equals (description)
        || other.slaveId != slaveId
        || other.address != address
        || other.type != type
        || other.radix != radix) {
      return (false);
    }
    if (expectedResult == null) {
      return (other.expectedResult == null);
    }
    return (expectedResult.equals (other.expectedResult));
  }

  public final int hashCode() {
    int hash = 87 + name.hashCode();
    hash = hash * 29 + description.hashCode();
    hash = hash * 29 + slaveId;
    hash = hash * 29 + address;
    hash = hash * 29 + type.hashCode();
    hash = hash * 29 + radix;
    return (hash);
  }

  public final String toString() {
    return (name);
  }

}
