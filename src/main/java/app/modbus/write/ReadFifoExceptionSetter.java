/*
 * Records a parsed exception on the handler that owns this ResultHandler. A recorded exception
 * makes that handler's end discard any data values.
 */
package app.modbus.write;

import protocol.ModbusException;
import xml.ValueSetter;

final class ReadFifoExceptionSetter implements ValueSetter {

  private ResultHandler owner;

  ReadFifoExceptionSetter (
      ResultHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj) {
    owner.owner.exceptionSource = (ModbusException) obj;
  }

}
