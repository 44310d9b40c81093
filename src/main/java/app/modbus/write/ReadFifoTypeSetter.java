/*
 * Turns the text of a type element into the owning handler's ValueType.
 */
package app.modbus.write;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ValueSetter;

final class ReadFifoTypeSetter implements ValueSetter {

  private ReadFifoCommandHandler owner;

  ReadFifoTypeSetter (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj)
      throws ValueException {
    String type = (String) obj;
    try {
      // "discrete" maps to int1. Any other text must name a ValueType constant, and an unknown
      // name becomes a ValueException with the original message.
      if (type.equals ("discrete")) {
        owner.type = ValueType.int1;
      } else {
        owner.type = ValueType.valueOf (type);
      }
    } catch (IllegalArgumentException exc) {
      throw (new ValueException (exc.getMessage()));
    }
  }

}
