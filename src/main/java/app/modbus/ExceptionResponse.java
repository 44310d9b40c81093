package app.modbus;

import java.io.IOException;

import protocol.ModbusException;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.XmlWritable;
import xml.XmlWriter;

/** Description of an exception response. */
public final class ExceptionResponse
    implements CommandResult, XmlWritable {
  /** No exception. */
  public static ExceptionResponse NONE = new ExceptionResponse(null);
  private final ModbusException cause;

  /**
   * Object constructor.
   *
   * @param causeIn
   *          Exception response's cause
   */
  private ExceptionResponse(ModbusException causeIn) {
    cause = causeIn;
  }

  /**
   * Create an exception response.
   *
   * @param newCause
   *          Exception response's cause
   * @return Exception response created
   */
  public static ExceptionResponse of(ModbusException newCause) {
    // A null cause always returns the shared NONE instance.
    return newCause == null ? NONE
                            : new ExceptionResponse(newCause);
  }

  /**
   * Get command's cause exception.
   *
   * @return Command's exception cause
   */
  @Override
  public final ModbusException getException() {
    return cause;
  }

  /**
   * Test if equal to another exception.
   *
   * @param exception
   *          Exception to compare with
   * @return True if contents of exceptions same, else false
   */
  @Override
  public final boolean matches(CommandResult exception) {
    // Only another ExceptionResponse can be compared; any other holder throws ClassCastException.
    ExceptionResponse oth = (ExceptionResponse) exception;

    // A null cause matches only another null cause.
    if (oth.cause == null) {
      return cause == null;
    }
    return oth.cause.matches(cause);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // Exact class equality, not instanceof, keeps equals symmetric.
    if (o.getClass() != getClass()) {
      return false;
    }
    ExceptionResponse oth = (ExceptionResponse) o;
    if (oth.cause == null) {
      return cause == null;
    }
    return oth.cause.equals(cause);
  }

  @Override
  public final int hashCode() {
    // A null cause hashes to 0, consistent with equals treating two null causes as equal.
    return cause == null ? 0 : cause.hashCode();
  }

  /**
   * Write the response to an XML event writer.
   *
   * @param writer
   *          XML event writer to write to
   * @throws IOException
   *           Problem writing XML
   */
  @Override
  public final void writeTo(XmlWriter writer)
      throws IOException
  {
    writeException(writer, cause);
  }

  /**
   * Write the (possibly null) exception.
   *
   * @param writer
   *          Event writer
   * @param exception
   *          Response exception cause or null if none
   * @throws IOException
   *           Problem writing XML
   */
  public static void writeException(XmlWriter writer,
                                    ModbusException exception)
      throws IOException
  {
    // A null cause writes no element at all, so NONE produces nothing in the XML.
    if (exception == null) {
      return;
    }
    // The output is an exception element holding error and is_response children. Reading it back
    // goes through the handler from createHandler.
    writer.startElement("exception");
    writer.writeInt("error", exception.getErrorCode());
    writer.writeBoolean("is_response", exception.isResponse());
    writer.endElement("exception");
  }

  /**
   * Get an XML handler for the exception element.
   *
   * @param listener
   *          Listener that will receive the new value
   * @return Requested parser
   */
  public static ElementHandler createHandler(ValueSetter listener) {
    return new ExceptionElementHandler(listener);
  }
}
