/*
 * Reads a saved Write File Record command (cmd_21) from XML: name, description, slave ID, records,
 * type, radix, the data to write in decimal (dwritedata) and, with withResult, the expected
 * exception in a result element. When the element ends, the WriteFileRecordRequest built from the
 * fields goes to the sink. Absent elements keep the defaults: slave 1, no records, int16, radix
 * 10 and no data. Type must come before the data, which is read in it.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import protocol.FileRecord;
import protocol.ModbusException;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;
import xml.ValuesElement;

public final class WriteFileRecordParser extends ElementHandler {

  private final ValueSetter sink;
  private final boolean withResult;

  private String name;
  private String description;
  private int slaveId;
  private FileRecord[] records;
  private ValueType type;
  private int radix;
  private Value[] values;
  private ModbusException exception;

  public WriteFileRecordParser (
      ValueSetter sink,
      boolean withResult) {
    this.sink = sink;
    this.withResult = withResult;

    name = "";
    description = "";
    slaveId = 1;
    records = new FileRecord [0];
    type = ValueType.int16;
    radix = 10;
    values = type.newArray (0);
    exception = null;
  }

  // --- from class ElementHandler ---

  @Override
  public ElementHandler getChildHandler (
      String id) {
    if (id.equalsIgnoreCase ("name")) {
      return (new StringElement (value -> name = (String) value));
    } else if (id.equalsIgnoreCase ("description")) {
      return (new StringElement (value -> description = (String) value));
    } else if (id.equalsIgnoreCase ("slaveid")) {
      return (new IntegerElement (0, 255, value -> slaveId = (Integer) value));
    } else if (id.equalsIgnoreCase ("records")) {
      return (FileRecordsXml.createHandler (value -> records = (FileRecord[]) value));
    } else if (id.equalsIgnoreCase ("type")) {
      return (new StringElement (value -> type = FileRecordsXml.parseType ((String) value)));
    } else if (id.equalsIgnoreCase ("radix")) {
      return (new StringElement (value -> radix = Radix.parse ((String) value)));
    } else if (id.equalsIgnoreCase ("dwritedata")) {
      return (new ValuesElement (type, 10, false, value -> values = (Value[]) value));
    } else if (id.equalsIgnoreCase ("result")) {
      return (new ElementHandler() {
        @Override
        public ElementHandler getChildHandler (
            String child) {
          if (child.equalsIgnoreCase ("exception")) {
            return (ExceptionResponse.createHandler (
                value -> exception = (ModbusException) value));
          }
          return (null);
        }
      });
    }
    return (null);
  }

  @Override
  public void end (
      String value)
      throws ValueException {
    super.end (value);
    if (name.equals ("")) {
      throw (new ValueException ("<name> missing"));
    }
    WriteFileRecordRequest command;
    if (withResult) {
      command = new WriteFileRecordRequest (
          name, description, slaveId, records, type, radix, values, exception);
    } else {
      command = new WriteFileRecordRequest (
          name, description, slaveId, records, type, radix, values);
    }
    sink.setValue (command);
  }

}
