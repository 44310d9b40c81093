/*
 * Stores a value that RegisterConfigHandler reads into its RegisterData, by the setter it is made
 * with: the base of ExceptionStatusListener, DiagnosticListener, ByteSwapListener and
 * BitReverseListener.
 */
package app.modbus;

import uk.co.norrotec.util.ValueException;
import xml.ValueSetter;

/** Listener for a value of the register data. */
class RegisterDataListener implements ValueSetter {
  private final ValueSetter setter;

  RegisterDataListener(ValueSetter setterIn) {
    setter = setterIn;
  }

  @Override
  public final void setValue(Object newValue) throws ValueException {
    setter.setValue(newValue);
  }
}
