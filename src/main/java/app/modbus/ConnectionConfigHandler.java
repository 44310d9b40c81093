package app.modbus;

import uk.co.norrotec.util.Reporter;
import xml.BooleanElement;
import xml.ChoiceElement;
import xml.ElementHandler;
import xml.IntegerElement;

/**
 * XML handler for the TCP, UDP, Serial connection configuration.
 */
final class ConnectionConfigHandler extends ElementHandler {
  final CommsSettings owner;
  final Reporter client;
  String interfaceName;

  /**
   * Object constructor.
   *
   * @param ownerIn
   *          Object to configure
   * @param clientIn
   *          Reporter for problems
   */
  ConnectionConfigHandler(CommsSettings ownerIn, Reporter clientIn) {
    owner = ownerIn;
    // interfaceName starts as the current interface, so a commit without an interface element
    // changes nothing.
    interfaceName = owner.interfaceName;
    client = clientIn;
  }

  /**
   * Create handler for child element.
   *
   * @param name
   *          Name of the child element
   * @return Handler created, or null if to be ignored
   */
  @Override
  public final ElementHandler getChildHandler(String name) {
    ElementHandler handler = null;

    if (name.equals("interfaces")) {
      // Interfaces
      handler = new InterfacesHandler(this);
    }
    else if (name.equals("interface")) {
      // Only these interface names are accepted.
      String[] values = { "socket", "udpsocket", "serial", "tcp", "udp" };
      handler = new ChoiceElement(values, new InterfaceListener(this));
    }
    else if (name.equals("packet")) {
      handler = new ChoiceElement(CommsSettings.packetTypes,
                                  new PacketListener(this));
    }
    else if (name.equals("eomTimeout")) {
      // The end-of-message timeout must be between 1 and 10000.
      handler = new IntegerElement(1, 10000, new EomTimeoutListener(this));
    }
    else if (name.equals("alwaysRespond")) {
      handler = new BooleanElement(new AlwaysRespondListener(this));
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
    // Check if changing the comms interface
    if (interfaceName.equals(owner.interfaceName)) {
      return;
    }
    // Switching to serial is refused when no serial comms exist. I101 is reported and the old
    // interface is kept.
    if (interfaceName.equals("serial") && owner.serialComms == null) {
      // Deny change
      client.report("I101", "Serial comms not available");
      return;
    }

    owner.interfaceName = interfaceName;
  }

  /** Finish processing. */
  @Override
  public final void finish() {
    // Reinitialisation runs on every finish, whether or not commit changed the interface.
    owner.reinitialise();
  }
}
