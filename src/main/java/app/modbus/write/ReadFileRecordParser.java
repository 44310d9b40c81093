/*
 * Reads a saved Read File Record command (cmd_20) from XML: name, slave ID, records, type, radix
 * and, with withResult, a result element holding the expected data in decimal and an expected
 * exception. When the element ends, the ReadFileRecordCommand built from the fields goes to the
 * sink. Without data, or with an exception, the expected values are empty values, one for each
 * value the records hold, which match anything. Absent elements keep the defaults: slave 1, no
 * records, int16 and radix 10. Type must come before the result, whose data is read in it.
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

public final class ReadFileRecordParser extends ElementHandler {

  private final ValueSetter sink;
  private final boolean withResult;

  private String name;
  private int slaveId;
  private FileRecord[] records;
  private ValueType type;
  private int radix;
  private Value[] values;
  private ModbusException exception;

  public ReadFileRecordParser (
      ValueSetter sink,
      boolean withResult) {
    this.sink = sink;
    this.withResult = withResult;

    name = "";
    slaveId = 1;
    records = new FileRecord [0];
    type = ValueType.int16;
    radix = 10;
    values = null;
    exception = null;
  }

  // --- from class ElementHandler ---

  @Override
  public ElementHandler getChildHandler (
      String id) {
    if (id.equalsIgnoreCase ("name")) {
      return (new StringElement (value -> name = (String) value));
    } else if (id.equalsIgnoreCase ("slaveid")) {
      return (new IntegerElement (0, 255, value -> slaveId = (Integer) value));
    } else if (id.equalsIgnoreCase ("records")) {
      return (FileRecordsXml.createHandler (value -> records = (FileRecord[]) value));
    } else if (id.equalsIgnoreCase ("type")) {
      return (new StringElement (value -> type = FileRecordsXml.parseType ((String) value)));
    } else if (id.equalsIgnoreCase ("radix")) {
      return (new StringElement (value -> radix = Radix.parse ((String) value)));
    } else if (id.equalsIgnoreCase ("result")) {
      return (new ElementHandler() {
        @Override
        public ElementHandler getChildHandler (
            String child) {
          if (child.equalsIgnoreCase ("data")) {
            return (new ValuesElement (type, 10, true, value -> values = (Value[]) value));
          } else if (child.equalsIgnoreCase ("exception")) {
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
    ReadFileRecordCommand command;
    if (withResult) {
      if (values == null || exception != null) {
        int registers = 0;
        for (FileRecord record : records) {
          registers += record.getRecordLength();
        }
        values = type.createValues (registers / type.getSize());
      }
      command = new ReadFileRecordCommand (
          name, slaveId, records, type, radix, exception, values);
    } else {
      command = new ReadFileRecordCommand (name, slaveId, records, type, radix);
    }
    sink.setValue (command);
  }

}
