/*
 * Stores the bit_reverse flag that RegisterConfigHandler reads into its RegisterData.
 */
package app.modbus;

/** Listener for the bit_reverse flag. */
final class BitReverseListener extends RegisterDataListener {
  BitReverseListener(RegisterConfigHandler target) {
    super(newValue -> target.data.bitReverse = (Boolean) newValue);
  }
}
