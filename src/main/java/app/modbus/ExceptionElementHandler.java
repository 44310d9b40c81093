/*
 * Reads an exception element, as ExceptionResponse.writeException writes it, and hands the
 * ModbusException it describes to its setter.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.ValueException;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.ValueSetter;

/** Parser of the exception element. */
final class ExceptionElementHandler extends ElementHandler {
  private final ValueSetter listener;
  private Integer error;
  private boolean isResponse;

  /**
   * Object constructor.
   *
   * @param listenerIn
   *          Setter that receives the exception
   */
  ExceptionElementHandler(ValueSetter listenerIn) {
    listener = listenerIn;
  }

  @Override
  public ElementHandler getChildHandler(String name) {
    if (name.equals("error")) {
      return new IntegerElement(0, 255, value -> error = (Integer) value);
    }
    if (name.equals("is_response")) {
      return new BooleanElement(value -> isResponse = (Boolean) value);
    }
    return null;
  }

  @Override
  public void end(String text) throws ValueException {
    super.end(text);
    if (error == null) {
      throw new ValueException("<error> missing");
    }
    listener.setValue(new ModbusException(error, isResponse));
  }
}
