/*
 * Parses the result element of a saved Read FIFO Queue command. Data values go to the owning
 * handler's values field, and an exception goes there through ReadFifoExceptionSetter.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

class ResultHandler extends ElementHandler
    implements ValueSetter {

  final ReadFifoCommandHandler owner;

  ResultHandler (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  @Override
  public final ElementHandler getChildHandler (
      String id) {
    if (id.equalsIgnoreCase ("data")) {
      // Data is parsed with the owner's type as it stands when this element starts, so the type
      // element must come earlier.
      return (new ValuesElement (
          owner.type,
          10,
          true, this));
    } else if (id.equalsIgnoreCase ("exception")) {
      return (ExceptionResponse.createHandler (
          new ReadFifoExceptionSetter (this)));
    }
    return (null);
  }

  // --- from interface ValueSetter ---

  public void setValue (
      Object obj)
      throws ValueException {
    setValues ((Value[]) obj);
  }

  public void setValues (
      Value[] values)
      throws ValueException {
    // More than 65535 values are rejected before anything is stored.
    if (values.length > 65535) {
      throw (new ValueException (
          "Too many values (> 65535)"));
    }
    owner.values = values;
  }

}
