/*
 * Stores the address, already limited to 0..65535 by its IntegerHandler, in the owning handler.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadFifoAddressSetter implements ValueSetter {

  private ReadFifoCommandHandler owner;

  ReadFifoAddressSetter (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj) {
    owner.address = (Integer) obj;
  }

}
