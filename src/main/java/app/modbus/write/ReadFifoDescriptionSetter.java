/*
 * Stores the text of a description element in the owning ReadFifoCommandHandler; any string is
 * accepted.
 */
package app.modbus.write;

import xml.ValueSetter;

final class ReadFifoDescriptionSetter implements ValueSetter {

  private ReadFifoCommandHandler owner;

  ReadFifoDescriptionSetter (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj) {
    owner.description = (String) obj;
  }

}
