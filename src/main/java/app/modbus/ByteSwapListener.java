/*
 * Stores the byte_swap flag that RegisterConfigHandler reads into its RegisterData.
 */
package app.modbus;

/** Listener for the byte_swap flag. */
final class ByteSwapListener extends RegisterDataListener {
  ByteSwapListener(RegisterConfigHandler target) {
    super(newValue -> target.data.byteSwap = (Boolean) newValue);
  }
}
