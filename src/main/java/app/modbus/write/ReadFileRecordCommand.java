/*
 * A Modbus function 20 Read File Record command: it reads the file records it names and keeps the
 * 16-bit records read, in order and as values of its type in the word order of the connection's
 * encoding, in a ReadFileRecordResult. A command built with an expected result carries it as a
 * second result. Equality covers the name, slave ID, records, type, radix and expected result, but
 * not the last result.
 */
package app.modbus.write;

import java.io.IOException;

import app.modbus.Command;
import app.modbus.CommandContext;
import app.modbus.ExceptionResponse;
import protocol.FileRecord;
import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class ReadFileRecordCommand implements Command {

  private final String name;
  private final int slaveId;
  private final FileRecord[] records;
  private final ValueType type;
  private final int radix;
  private final ReadFileRecordResult expectedResult;
  private ReadFileRecordResult result;

  public ReadFileRecordCommand (
      String name,
      int slaveId,
      FileRecord[] records,
      ValueType type,
      int radix) {
    this (name, slaveId, records, type, radix, null);
  }

  public ReadFileRecordCommand (
      String name,
      int slaveId,
      FileRecord[] records,
      ValueType type,
      int radix,
      ModbusException exception,
      Value[] values) {
    this (name, slaveId, records, type, radix, new ReadFileRecordResult (values, exception));
  }

  private ReadFileRecordCommand (
      String name,
      int slaveId,
      FileRecord[] records,
      ValueType type,
      int radix,
      ReadFileRecordResult expectedResult) {
    this.name = name;
    this.slaveId = slaveId;
    this.records = records.clone();
    this.type = type;
    this.radix = radix;
    this.expectedResult = expectedResult;
    result = null;
  }

  public final int getSlaveId() {
    return (slaveId);
  }

  public final FileRecord[] getRecords() {
    return (records.clone());
  }

  public final ValueType getType() {
    return (type);
  }

  public final int getRadix() {
    return (radix);
  }

  // --- interface Command ---

  public final String getKey() {
    return ("cmd_20");
  }

  public final String getTitle() {
    return ("20 Read File Record");
  }

  public final ReadFileRecordResult getExecutionResult() {
    return (result);
  }

  public final ReadFileRecordResult getInitialResult() {
    return (expectedResult);
  }

  /**
   * A Modbus error becomes a result with no values.
   */
  public final void execute (
      ModbusLink link,
      CommandContext context) {
    try {
      ModbusClient client = context.getParams().createClient (null, link, slaveId);
      int[][] read = client.readFileRecords (records);
      int total = 0;
      for (int[] record : read) {
        total += record.length;
      }
      int[] words = new int [total];
      int n = 0;
      for (int[] record : read) {
        System.arraycopy (record, 0, words, n, record.length);
        n += record.length;
      }
      Value[] values = RegisterWords.toValues (
          words,
          type,
          context.getConnection().getModbusContext().getEncoding());
      result = new ReadFileRecordResult (values, null);
    } catch (ModbusException ex) {
      result = new ReadFileRecordResult (type.newArray (0), ex);
    }
  }

  /**
   * Type comes before the result, whose data ReadFileRecordParser reads in that type; the data is
   * written in decimal.
   */
  public final void writeTo (
      XmlWriter writer)
      throws IOException {
    writer.writeString ("name", name);
    writer.writeInt ("slaveid", slaveId);
    writer.startElement ("records");
    FileRecordsXml.writeRecords (writer, records);
    writer.endElement ("records");
    writer.writeString ("type", type.toString());
    writer.writeString ("radix", Radix.toName (radix));
    if (expectedResult != null) {
      writer.startElement ("result");
      writer.writeValues ("data", expectedResult.getValues(), 10);
      ExceptionResponse.writeException (writer, expectedResult.getException());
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
    ReadFileRecordCommand other = (ReadFileRecordCommand) obj;
    if (!other.name.equals (name)
        || other.slaveId != slaveId
        || !WriteFileRecordRequest.sameRecords (other.records, records)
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
    hash = hash * 29 + slaveId;
    hash = hash * 29 + records.length;
    hash = hash * 29 + type.hashCode();
    hash = hash * 29 + radix;
    return (hash);
  }

  public final String toString() {
    return (name);
  }

}
