/*
 * Stores the comparevalues flag; false makes the owning handler's end discard any data read from
 * the result.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadFifoCompareValuesSetter implements ValueSetter {

  private ReadFifoCommandHandler owner;

  ReadFifoCompareValuesSetter (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj) {
    owner.compareValues = (Boolean) obj;
  }

}
