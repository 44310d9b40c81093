/*
 * Reads a saved Read FIFO Queue command from XML. getChildHandler returns a child handler for each
 * known element, and the setter classes write parsed values straight into this handler's
 * package-private fields. When the element ends, end builds a ReadFifoQueueRequest from those
 * fields and passes it to the sink. Elements that are absent leave the constructor's defaults in
 * place.
 */
package app.modbus.write;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

public class ReadFifoCommandHandler extends ElementHandler
    implements ValueSetter {

  private final ValueSetter sink;
  /**
   * When true, end builds the request form that carries the exception and values from the result
   * element.
   */
  private final boolean withValues;

  private String name;
  String description;
  int slaveId;
  int address;
  ValueType type;
  int radix;
  boolean compareValues;
  Value[] values;
  ModbusException exceptionSource;

  public ReadFifoCommandHandler (
      ValueSetter sink,
      boolean withValues) {
    this.sink = sink;
    this.withValues = withValues;

    name = "";
    description = "";
    slaveId = 1;
    address = 0;
    type = ValueType.int16;
    radix = 10;
    compareValues = true;
    values = null;
    exceptionSource = null;
  }

  // --- from class ElementHandler ---

  @Override
  public final ElementHandler getChildHandler (
      String id) {
    // Element names match regardless of case; an unknown name returns null.
    if (id.equalsIgnoreCase ("name")) {
      return (new StringElement (this));
    } else if (id.equalsIgnoreCase ("description")) {
      return (new StringElement (new ReadFifoDescriptionSetter (this)));
    } else if (id.equalsIgnoreCase ("slaveid")) {
      return (new IntegerElement (
          0,
          255,
          new ReadFifoSlaveIdSetter (this)));
    } else if (id.equalsIgnoreCase ("address")) {
      // IntegerHandler ranges limit the slave ID to 0..255 and the address to 0..65535.
      return (new IntegerElement (
          0,
          65535,
          new ReadFifoAddressSetter (this)));
    } else if (id.equalsIgnoreCase ("type")) {
      return (new StringElement (
          new ReadFifoTypeSetter (this)));
    } else if (id.equalsIgnoreCase ("radix")) {
      return (new StringElement (
          new ReadFifoRadixSetter (this)));
    } else if (id.equalsIgnoreCase ("comparevalues")) {
      return (new BooleanElement (
          new ReadFifoCompareValuesSetter (this)));
    } else if (id.equalsIgnoreCase ("result")) {
      return (new ResultHandler (
          this));
    }
    return (null);
  }

  // --- from class ElementHandler ---

  @Override
  public final void end (
      String value)
      throws ValueException {
    // The element itself may hold no text, and it needs a name element with non-empty text.
    if (!value.equals ("")) {
      throw (new ValueException ("Value not allowed"));
    } else if (name.equals ("")) {
      throw (new ValueException ("<name> missing"));
    }
    if (withValues) {
      // The values read are replaced by type.createValues(1) when no data was read, when an
      // exception was recorded, or when comparevalues was false. Parsed data therefore survives
      // only for a non-exception result that is to be compared.
      if ((values == null)
          || (exceptionSource != null)
          || !compareValues) {
        values = type.createValues (1);
      }
      ReadFifoQueueRequest command = new ReadFifoQueueRequest (
          name,
          description,
          slaveId,
          address,
          type,
          radix,
          exceptionSource,
          values);
      sink.setValue (command);
    } else {
      ReadFifoQueueRequest command = new ReadFifoQueueRequest (
          name,
          description,
          slaveId,
          address,
          type,
          radix);
      sink.setValue (command);
    }
  }

  // --- from interface ValueSetter ---

  @Override
  public void setValue (
      Object obj)
      throws ValueException {
    // The name element's StringElement uses this handler as its setter, so its text arrives here.
    setName ((String) obj);
  }

  /**
   * An empty name is rejected as soon as it is read, before end checks again.
   */
  public void setName (
      String name)
      throws ValueException {
    if (name.equals ("")) {
      throw (new ValueException ("Name missing"));
    }
    this.name = name;
  }

}
