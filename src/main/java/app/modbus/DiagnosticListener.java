/*
 * Stores the diagnostic value that RegisterConfigHandler reads into its RegisterData.
 */
package app.modbus;

/** Listener for the diagnostic value. */
final class DiagnosticListener extends RegisterDataListener {
  DiagnosticListener(RegisterConfigHandler target) {
    super(newValue -> target.data.diagnostic = (Integer) newValue);
  }
}
