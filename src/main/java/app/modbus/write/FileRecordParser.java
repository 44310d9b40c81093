/*
 * What the parsers of the saved file record commands (cmd_20, cmd_21) share: the name, slave ID,
 * records, type and radix elements, the expected exception in a result element, and the check that
 * a name is given. A subclass reads its other elements and, when the element ends, builds the
 * command that goes to the sink. Absent elements keep the defaults: slave 1, no records, int16 and
 * radix 10.
 */
package app.modbus.write;

import app.modbus.Command;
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

abstract class FileRecordParser extends ElementHandler {

  private final ValueSetter sink;

  final boolean withResult;
  String name;
  int slaveId;
  FileRecord[] records;
  ValueType type;
  int radix;
  Value[] values;
  ModbusException exception;

  FileRecordParser (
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

  /**
   * The handler of a child element the subclass reads, or null.
   */
  abstract ElementHandler getOwnChildHandler (
      String id);

  /**
   * The handler of a child of the result element, other than exception, or null.
   */
  ElementHandler getResultChildHandler (
      String child) {
    return (null);
  }

  /**
   * The command built from the fields, once the element has ended and has a name.
   */
  abstract Command createCommand();

  // --- from class ElementHandler ---

  @Override
  public final ElementHandler getChildHandler (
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
          if (child.equalsIgnoreCase ("exception")) {
            return (ExceptionResponse.createHandler (
                value -> exception = (ModbusException) value));
          }
          return (getResultChildHandler (child));
        }
      });
    }
    return (getOwnChildHandler (id));
  }

  @Override
  public final void end (
      String value)
      throws ValueException {
    super.end (value);
    if (name.equals ("")) {
      throw (new ValueException ("<name> missing"));
    }
    sink.setValue (createCommand());
  }

}
