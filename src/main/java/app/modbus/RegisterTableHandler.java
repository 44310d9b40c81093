/*
 * The handler RegisterConfigHandler returns for a table element (holding_register, input_register,
 * coil, discrete_input) with the list of its RegisterData for that table. No element inside a
 * table is read, so the list stays as it is.
 */
package app.modbus;

import java.util.List;

import xml.ElementHandler;

/** XML handler for a register table. */
final class RegisterTableHandler extends ElementHandler {
  RegisterTableHandler(RegisterConfigHandler owner, List table) {
  }
}
