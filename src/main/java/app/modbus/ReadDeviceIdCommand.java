/*
 * The Read Device Identification command (function 43, MEI type 14).
 */
package app.modbus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.modbus.write.ObjectsCodec;
import protocol.ModbusException;
import protocol.ModbusLink;
import protocol.ObjectMap;
import protocol.ProtocolErrors;
import protocol.Request;
import protocol.Response;
import xml.XmlWriter;

/**
 * Reads the device identification objects of one category (read device ID code 1 to 3, from an
 * object id on) or one object (code 4), following "more follows" until the slave has sent all of
 * them. The outcome is a ResponseData. Equality covers the name, slave ID, code, object id and
 * expected outcome, but not the last outcome.
 */
public final class ReadDeviceIdCommand
    implements Command {
  private final String name;
  private final int slaveId;
  private final int code;
  private final int objectId;
  private final ResponseData expected;
  private ResponseData data;

  /**
   * Object constructor.
   *
   * @param nameIn
   *          Command name
   * @param slaveIdIn
   *          Slave ID
   * @param codeIn
   *          Read device ID code, 1 to 4
   * @param objectIdIn
   *          First object id
   */
  public ReadDeviceIdCommand(String nameIn, int slaveIdIn, int codeIn, int objectIdIn) {
    name = nameIn;
    slaveId = slaveIdIn;
    code = codeIn;
    objectId = objectIdIn;
    expected = null;
    data = null;
  }

  /**
   * Object constructor.
   *
   * @param nameIn
   *          Command name
   * @param slaveIdIn
   *          Slave ID
   * @param codeIn
   *          Read device ID code, 1 to 4
   * @param objectIdIn
   *          First object id
   * @param causeIn
   *          Expected exception or null if none
   * @param objectsIn
   *          Expected objects and conformity level
   */
  public ReadDeviceIdCommand(String nameIn, int slaveIdIn, int codeIn, int objectIdIn,
                       ModbusException causeIn, ObjectMap objectsIn) {
    name = nameIn;
    slaveId = slaveIdIn;
    code = codeIn;
    objectId = objectIdIn;
    expected = new ResponseData(objectsIn, causeIn);
    data = null;
  }

  public final int getSlaveId() {
    return slaveId;
  }

  public final int getCode() {
    return code;
  }

  public final int getObjectId() {
    return objectId;
  }

  @Override
  public final String getKey() {
    return "cmd_43";
  }

  @Override
  public final String getTitle() {
    return "43/14 Read Device Identification";
  }

  @Override
  public final ResponseData getExecutionResult() {
    return data;
  }

  @Override
  public final ResponseData getInitialResult() {
    return expected;
  }

  /**
   * Send the request, and the further requests "more follows" asks for, and keep the outcome. A
   * Modbus error becomes an outcome with no objects. In strict mode the response must echo the MEI
   * type and the code.
   *
   * @param link
   *          Link to the slave
   * @param context
   *          Environment of the slave
   */
  @Override
  public final void execute(ModbusLink link, CommandContext context) {
    CommandParams params = context.getParams();
    int timeout = ((Integer) params.getStartRegister().getValue()).intValue();
    boolean strict = ((Boolean) params.getCheckConnection().getValue()).booleanValue();
    ObjectMap objects = new ObjectMap();
    try {
      int next = objectId;
      boolean more;
      do {
        byte[] request = { 14, (byte) code, (byte) next };
        Response response = link.send(new Request(slaveId, 43, link.transactionId(),
                                                  request, timeout));
        if (strict && (response.getByte(0) != 14 || response.getByte(1) != code)) {
          ProtocolErrors.report("C102", "Wrong MEI type or code in response");
        }
        objects.setConformityLevel(response.getByte(2));
        more = response.getByte(3) == 0xFF;
        next = response.getByte(4);
        int count = response.getByte(5);
        int off = 6;
        for (int i = 0; i < count; i++) {
          int id = response.getByte(off);
          int length = response.getByte(off + 1);
          String value = new String(response.getBytes(off + 2, length),
                                    StandardCharsets.ISO_8859_1);
          objects.add(id, "", value);
          off += 2 + length;
        }
      } while (more && code != 4);
      data = new ResponseData(objects, null);
    }
    catch (ModbusException e) {
      data = new ResponseData(new ObjectMap(), e);
    }
  }

  /**
   * Write the command; the object ids, the first object id and the conformity level are in hex.
   *
   * @param writer
   *          XML writer
   * @throws IOException
   *           Problem writing XML
   */
  @Override
  public final void writeTo(XmlWriter writer)
      throws IOException
  {
    writer.writeString("name", name);
    writer.writeInt("slaveid", slaveId);
    writer.writeInt("code", code);
    writer.writeInt("objectid", objectId, 16);
    if (expected != null) {
      writer.startElement("result");
      ObjectMap objects = expected.getObjects();
      writer.startElement("objects");
      ObjectsCodec.writeObjects(writer, objects);
      writer.endElement("objects");
      writer.writeInt("conformity", objects.getConformityLevel(), 16);
      ExceptionResponse.writeException(writer, expected.getException());
      writer.endElement("result");
    }
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    ReadDeviceIdCommand oth = (ReadDeviceIdCommand) o;
    if (!oth.name.equals(name) || oth.slaveId != slaveId || oth.code != code
        || oth.objectId != objectId) {
      return false;
    }
    return expected == null ? oth.expected == null : expected.equals(oth.expected);
  }

  @Override
  public final int hashCode() {
    int hash = 87 + name.hashCode();
    hash = hash * 29 + slaveId;
    hash = hash * 29 + code;
    hash = hash * 29 + objectId;
    return hash;
  }

  @Override
  public final String toString() {
    return name;
  }
}
