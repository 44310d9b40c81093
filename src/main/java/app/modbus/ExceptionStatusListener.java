/*
 * Stores the exception status that RegisterConfigHandler reads into its RegisterData.
 */
package app.modbus;

/** Listener for the exception status. */
final class ExceptionStatusListener extends RegisterDataListener {
  ExceptionStatusListener(RegisterConfigHandler target) {
    super(newValue -> target.data.exceptionStatus = (Integer) newValue);
  }
}
