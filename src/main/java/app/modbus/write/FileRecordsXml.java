/*
 * Reads and writes the file record references of the file record functions 20 and 21: each is a
 * record element holding file (1..65535), number (the first record, 0..9999) and length (in 16-bit
 * records). The caller writes the containing records element; the handler reads that element and
 * hands a FileRecord array to its setter. Also reads the type element of those commands.
 */
package app.modbus.write;

import java.io.IOException;
import java.util.ArrayList;

import protocol.FileRecord;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.ValueSetter;
import xml.XmlWriter;

final class FileRecordsXml {

  private FileRecordsXml() {
  }

  static void writeRecords (
      XmlWriter writer,
      FileRecord[] records)
      throws IOException {
    for (FileRecord record : records) {
      writer.startElement ("record");
      writer.writeInt ("file", record.getFileNumber());
      writer.writeInt ("number", record.getRecordNumber());
      writer.writeInt ("length", record.getRecordLength());
      writer.endElement ("record");
    }
  }

  static ElementHandler createHandler (
      ValueSetter setter) {
    return (new ElementHandler() {
      private final ArrayList<FileRecord> records = new ArrayList<>();

      @Override
      public ElementHandler getChildHandler (
          String id) {
        if (id.equalsIgnoreCase ("record")) {
          return (new RecordHandler (records));
        }
        return (null);
      }

      @Override
      public void end (
          String value)
          throws ValueException {
        super.end (value);
        setter.setValue (records.toArray (new FileRecord [0]));
      }
    });
  }

  /**
   * Turns the text of a type element into a ValueType; "discrete" is an alias for int1.
   */
  static ValueType parseType (
      String text)
      throws ValueException {
    if (text.equals ("discrete")) {
      return (ValueType.int1);
    }
    try {
      return (ValueType.valueOf (text));
    } catch (IllegalArgumentException exc) {
      throw (new ValueException (exc.getMessage()));
    }
  }

  /**
   * Reads one record element; all three children are required.
   */
  private static final class RecordHandler extends ElementHandler {
    private final ArrayList<FileRecord> records;
    private Integer file;
    private Integer number;
    private Integer length;

    RecordHandler (
        ArrayList<FileRecord> records) {
      this.records = records;
    }

    @Override
    public ElementHandler getChildHandler (
        String id) {
      if (id.equalsIgnoreCase ("file")) {
        return (new IntegerElement (1, 65535, value -> file = (Integer) value));
      } else if (id.equalsIgnoreCase ("number")) {
        return (new IntegerElement (0, 9999, value -> number = (Integer) value));
      } else if (id.equalsIgnoreCase ("length")) {
        return (new IntegerElement (1, 65535, value -> length = (Integer) value));
      }
      return (null);
    }

    @Override
    public void end (
        String value)
        throws ValueException {
      super.end (value);
      if (file == null || number == null || length == null) {
        throw (new ValueException ("<file>, <number> and <length> needed"));
      }
      records.add (new FileRecord (file, number, length));
    }
  }

}
