/*
 * Stores the slave ID, already limited to 0..255 by its IntegerHandler, in the owning handler.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadFifoSlaveIdSetter implements ValueSetter {

  private ReadFifoCommandHandler owner;

  ReadFifoSlaveIdSetter (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj) {
    owner.slaveId = (Integer) obj;
  }

}
