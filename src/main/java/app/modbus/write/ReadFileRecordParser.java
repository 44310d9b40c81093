/*
 * Reads a saved Read File Record command (cmd_20) from XML: name, slave ID, records, type, radix
 * and, with withResult, a result element holding the expected data in decimal and an expected
 * exception. When the element ends, the ReadFileRecordCommand built from the fields goes to the
 * sink. Without data, or with an exception, the expected values are empty values, one for each
 * value the records hold, which match anything. Absent elements keep the defaults: slave 1, no
 * records, int16 and radix 10. Type must come before the result, whose data is read in it.
 */
package app.modbus.write;

import protocol.FileRecord;
import uk.co.norrotec.util.Value;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

public final class ReadFileRecordParser extends FileRecordParser {

  public ReadFileRecordParser (
      ValueSetter sink,
      boolean withResult) {
    super (sink, withResult);
  }

  // --- from class FileRecordParser ---

  @Override
  final ElementHandler getOwnChildHandler (
      String id) {
    return (null);
  }

  @Override
  final ElementHandler getResultChildHandler (
      String child) {
    if (child.equalsIgnoreCase ("data")) {
      return (new ValuesElement (type, 10, true, value -> values = (Value[]) value));
    }
    return (null);
  }

  @Override
  final ReadFileRecordCommand createCommand() {
    if (withResult) {
      if (values == null || exception != null) {
        int registers = 0;
        for (FileRecord record : records) {
          registers += record.getRecordLength();
        }
        values = type.createValues (registers / type.getSize());
      }
      return (new ReadFileRecordCommand (
          name, slaveId, records, type, radix, exception, values));
    }
    return (new ReadFileRecordCommand (name, slaveId, records, type, radix));
  }

}
