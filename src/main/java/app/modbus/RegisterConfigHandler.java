package app.modbus;

import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;

/** XML handler for the register configuration. */
final class RegisterConfigHandler extends ElementHandler {
  private RegisterModel owner;
  /**
   * Parsing fills this fresh RegisterData, and the owner's data is replaced only at commit. The
   * owner is therefore left untouched until then.
   */
  RegisterData data = new RegisterData();

  /**
   * Object constructor.
   *
   * @param owner
   *          Object to configure
   */
  RegisterConfigHandler(RegisterModel owner) {
    this.owner = owner;
  }

  /**
   * Create handler for child element.
   *
   * @param name
   *          Name of the child element
   * @return Handler created, or null if ignored
   */
  @Override
  public final ElementHandler getChildHandler(String name) {
    ElementHandler handler = null;

    if (name.equals("holding_register")) {
      // Each table handler fills the matching list inside data, not the owner's current tables.
      handler = new RegisterTableHandler(this, data.getHoldingRegisters());
    }
    else if (name.equals("input_register")) {
      handler = new RegisterTableHandler(this, data.getInputRegisters());
    }
    else if (name.equals("coil")) {
      handler = new RegisterTableHandler(this, data.getCoils());
    }
    else if (name.equals("discrete_input")) {
      handler = new RegisterTableHandler(this, data.getDiscreteInputs());
    }
    else if (name.equals("exception_status")) {
      // Exception status and diagnostic accept -1 up to Integer.MAX_VALUE.
      handler = new IntegerElement(-1, Integer.MAX_VALUE,
                                   new ExceptionStatusListener(this));
    }
    else if (name.equals("diagnostic")) {
      handler = new IntegerElement(-1, Integer.MAX_VALUE,
                                   new DiagnosticListener(this));
    }
    else if (name.equals("byte_swap")) {
      handler = new BooleanElement(new ByteSwapListener(this));
    }
    else if (name.equals("bit_reverse")) {
      handler = new BooleanElement(new BitReverseListener(this));
    }

    // Unknown child elements return null and are ignored.
    return handler;
  }

  /**
   * Commit updates to model object.
   *
   * @param text
   *          The element's own text
   */
  @Override
  public final void end(String text) {
    // Update data
    owner.data = data;

    // Notify listeners
    owner.listeners.fire(this, false);
  }
}
