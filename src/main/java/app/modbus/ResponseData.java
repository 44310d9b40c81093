/*
 * The result of a Read Device Identification command (function 43/14).
 */
package app.modbus;

import java.util.ArrayList;

import protocol.ModbusException;
import protocol.ObjectMap;

/**
 * The outcome of a Read Device Identification command: the objects and conformity level read, or
 * the exception received (with no objects).
 */
public final class ResponseData
    implements CommandResult {
  private final ObjectMap objects;
  private final ModbusException cause;

  /**
   * Object constructor.
   *
   * @param objectsIn
   *          Objects and conformity level; a copy is kept
   * @param causeIn
   *          Exception response's cause or null if none
   */
  ResponseData(ObjectMap objectsIn, ModbusException causeIn) {
    objects = objectsIn.copy();
    cause = causeIn;
  }

  /**
   * Get the objects and conformity level.
   *
   * @return A copy of the objects
   */
  public final ObjectMap getObjects() {
    return objects.copy();
  }

  @Override
  public final ModbusException getException() {
    return cause;
  }

  /**
   * Test an actual outcome against this expected one. An expected exception must match the actual
   * one. Otherwise the actual outcome must have no exception and the same object ids, each with the
   * expected value unless that is empty, and the expected conformity level unless that is 0, which
   * is what an empty expected level gives.
   *
   * @param actual
   *          Actual outcome; any other result type throws ClassCastException
   * @return True if the actual outcome is as expected
   */
  @Override
  public final boolean matches(CommandResult actual) {
    ResponseData oth = (ResponseData) actual;
    if (cause != null) {
      return cause.matches(oth.cause);
    }
    if (oth.cause != null) {
      return false;
    }
    if (!objects.getIds().equals(oth.objects.getIds())) {
      return false;
    }
    for (Integer id : objects.getIds()) {
      String expected = objects.getValue(id);
      if (!expected.equals("") && !expected.equals(oth.objects.getValue(id))) {
        return false;
      }
    }
    int level = objects.getConformityLevel();
    return level == 0 || level == oth.objects.getConformityLevel();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    ResponseData oth = (ResponseData) o;
    if (oth.cause == null ? cause != null : !oth.cause.equals(cause)) {
      return false;
    }
    if (oth.objects.getConformityLevel() != objects.getConformityLevel()) {
      return false;
    }
    ArrayList<Integer> ids = objects.getIds();
    if (!ids.equals(oth.objects.getIds())) {
      return false;
    }
    for (Integer id : ids) {
      if (!objects.getName(id).equals(oth.objects.getName(id))
          || !objects.getValue(id).equals(oth.objects.getValue(id))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return objects.getIds().hashCode();
  }
}
