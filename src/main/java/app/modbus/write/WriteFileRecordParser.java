/*
 * Reads a saved Write File Record command (cmd_21) from XML: name, description, slave ID, records,
 * type, radix, the data to write in decimal (dwritedata) and, with withResult, the expected
 * exception in a result element. When the element ends, the WriteFileRecordRequest built from the
 * fields goes to the sink. Absent elements keep the defaults: slave 1, no records, int16, radix
 * 10 and no data. Type must come before the data, which is read in it.
 */
package app.modbus.write;

import uk.co.norrotec.util.Value;
import xml.ElementHandler;
import xml.StringElement;
import xml.ValueSetter;
import xml.ValuesElement;

public final class WriteFileRecordParser extends FileRecordParser {

  private String description;

  public WriteFileRecordParser (
      ValueSetter sink,
      boolean withResult) {
    super (sink, withResult);
    description = "";
    values = type.newArray (0);
  }

  // --- from class FileRecordParser ---

  @Override
  final ElementHandler getOwnChildHandler (
      String id) {
    if (id.equalsIgnoreCase ("description")) {
      return (new StringElement (value -> description = (String) value));
    } else if (id.equalsIgnoreCase ("dwritedata")) {
      return (new ValuesElement (type, 10, false, value -> values = (Value[]) value));
    }
    return (null);
  }

  @Override
  final WriteFileRecordRequest createCommand() {
    if (withResult) {
      return (new WriteFileRecordRequest (
          name, description, slaveId, records, type, radix, values, exception));
    }
    return (new WriteFileRecordRequest (
        name, description, slaveId, records, type, radix, values));
  }

}
