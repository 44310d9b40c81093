/*
 * The register definitions that RegisterConfigHandler reads into a RegisterModel: the tables of
 * holding registers, input registers, coils and discrete inputs, the exception status and
 * diagnostic values (-1: none), and the byte_swap and bit_reverse flags.
 */
package app.modbus;

import java.util.ArrayList;
import java.util.List;

/** Register definitions. */
final class RegisterData {
  private final List holdingRegisters = new ArrayList();
  private final List inputRegisters = new ArrayList();
  private final List coils = new ArrayList();
  private final List discreteInputs = new ArrayList();
  int exceptionStatus = -1;
  int diagnostic = -1;
  boolean byteSwap;
  boolean bitReverse;

  List getHoldingRegisters() {
    return holdingRegisters;
  }

  List getInputRegisters() {
    return inputRegisters;
  }

  List getCoils() {
    return coils;
  }

  List getDiscreteInputs() {
    return discreteInputs;
  }
}
