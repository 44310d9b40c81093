/*
 * Sets the owning handler's radix from a radix element and may switch its type to unsigned.
 */
package app.modbus.write;

import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.ValueException;
import xml.ValueSetter;

final class ReadFifoRadixSetter implements ValueSetter {

  private ReadFifoCommandHandler owner;

  ReadFifoRadixSetter (
      ReadFifoCommandHandler owner) {
    this.owner = owner;
  }

  // --- interface ValueSetter ---

  public final void setValue (
      Object obj)
      throws ValueException {
    String radixStr = (String) obj;
    // Only "10" leaves the type signed. "10U" and every other radix make the current type
    // unsigned, and "10U" is then parsed as 10. Because this alters whatever type is set at that
    // moment, a type element read afterwards would replace the unsigned type. Example: int16 with
    // "16" gives int16.toUnsigned() and radix parseRadix("16").
    if (radixStr.equals ("10")) {
      // 10 = signed.
    } else {
      if (radixStr.equals ("10U")) {
        radixStr = "10";
      }
      owner.type = owner.type.toUnsigned();
    }
    owner.radix = Radix.parse (radixStr);
  }

}
