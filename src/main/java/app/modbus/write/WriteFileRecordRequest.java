/*
 * A Modbus function 21 Write File Record command: it writes its values, as 16-bit records in the
 * word order of the connection's encoding, to the file records it names, filling them in order.
 * The outcome is a FileRecordResult; a command built with an expected exception carries that as a
 * second result. Equality covers the name, description, slave ID, records, type, radix, values and
 * expected result, but not the last result.
 */
package app.modbus.write;

import java.io.IOException;
import java.util.Arrays;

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

public final class WriteFileRecordRequest implements Command {

  private final String name;
  private final String description;
  private final int slaveId;
  private final FileRecord[] records;
  private final ValueType type;
  private final int radix;
  private final Value[] values;
  private final FileRecordResult expectedResult;
  private FileRecordResult result;

  public WriteFileRecordRequest (
      String name,
      String description,
      int slaveId,
      FileRecord[] records,
      ValueType type,
      int radix,
      Value[] values) {
    this (name, description, slaveId, records, type, radix, values, (FileRecordResult) null);
  }

  public WriteFileRecordRequest (
      String name,
      String description,
      int slaveId,
      FileRecord[] records,
      ValueType type,
      int radix,
      Value[] values,
      ModbusException exception) {
    this (name, description, slaveId, records, type, radix, values,
        new FileRecordResult (exception));
  }

  private WriteFileRecordRequest (
      String name,
      String description,
      int slaveId,
      FileRecord[] records,
      ValueType type,
      int radix,
      Value[] values,
      FileRecordResult expectedResult) {
    this.name = name;
    this.description = description;
    this.slaveId = slaveId;
    this.records = records.clone();
    this.type = type;
    this.radix = radix;
    this.values = values.clone();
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

  public final Value[] getValues() {
    return (values.clone());
  }

  public final void setResult (
      FileRecordResult result) {
    this.result = result;
  }

  // --- interface Command ---

  public final String getKey() {
    return ("cmd_21");
  }

  public final String getTitle() {
    return ("21 Write File Record");
  }

  public final FileRecordResult getExecutionResult() {
    return (result);
  }

  public final FileRecordResult getInitialResult() {
    return (expectedResult);
  }

  /**
   * Each record takes the next recordLength registers of the values; registers the values do not
   * reach are written as 0.
   */
  public final void execute (
      ModbusLink link,
      CommandContext context) {
    try {
      int[] words = RegisterWords.toWords (
          values,
          type,
          context.getConnection().getModbusContext().getEncoding());
      int[][] data = new int [records.length][];
      int n = 0;
      for (int i = 0; i < records.length; ++i) {
        data [i] = new int [records [i].getRecordLength()];
        for (int k = 0; k < data [i].length; ++k, ++n) {
          if (n < words.length) {
            data [i][k] = words [n];
          }
        }
      }
      ModbusClient client = context.getParams().createClient (null, link, slaveId);
      client.writeFileRecords (records, data);
      result = new FileRecordResult (null);
    } catch (ModbusException ex) {
      result = new FileRecordResult (ex);
    }
  }

  /**
   * Type comes before the data, which WriteFileRecordParser reads in that type; the data is
   * written in decimal.
   */
  public final void writeTo (
      XmlWriter writer)
      throws IOException {
    writer.writeString ("name", name);
    writer.writeString ("description", description);
    writer.writeInt ("slaveid", slaveId);
    writer.startElement ("records");
    FileRecordsXml.writeRecords (writer, records);
    writer.endElement ("records");
    writer.writeString ("type", type.toString());
    writer.writeString ("radix", Radix.toName (radix));
    writer.writeValues ("dwritedata", values, 10);
    if (expectedResult != null) {
      writer.startElement ("result");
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
    WriteFileRecordRequest other = (WriteFileRecordRequest) obj;
    if (!other.name.equals (name)
        || !other.description.equals (description)
        || other.slaveId != slaveId
        || !sameRecords (other.records, records)
        || other.type != type
        || other.radix != radix
        || !Arrays.equals (other.values, values)) {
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
    hash = hash * 29 + records.length;
    hash = hash * 29 + type.hashCode();
    hash = hash * 29 + radix;
    hash = hash * 29 + Arrays.hashCode (values);
    return (hash);
  }

  public final String toString() {
    return (name);
  }

  /**
   * FileRecord has no equals of its own, so references are compared by their fields.
   */
  static boolean sameRecords (
      FileRecord[] a,
      FileRecord[] b) {
    if (a.length != b.length) {
      return (false);
    }
    for (int i = 0; i < a.length; ++i) {
      if (a [i].getFileNumber() != b [i].getFileNumber()
          || a [i].getRecordNumber() != b [i].getRecordNumber()
          || a [i].getRecordLength() != b [i].getRecordLength()) {
        return (false);
      }
    }
    return (true);
  }

}
