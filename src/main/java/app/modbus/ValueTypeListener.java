package app.modbus;

import uk.co.norrotec.util.ValueType;
import uk.co.norrotec.util.ValueException;
import xml.ValueSetter;

/** Chooser listener for the value type. */
final class ValueTypeListener implements ValueSetter {
  private ItemSettings target;

  /**
   * Object constructor.
   *
   * @param targetIn
   *          Object to update
   */
  ValueTypeListener(ItemSettings targetIn) {
    target = targetIn;
  }

  /** The action. */
  @Override
  public final void setValue(Object newValue) throws ValueException {
    String name = (String) newValue;
    try {
      // "discrete" is an alias for int1. Any other name must match a ValueType constant exactly.
      if (name.equals("discrete")) {
        target.type = ValueType.int1;
      }
      else {
        target.type = ValueType.valueOf(name);
      }
    }
    catch (IllegalArgumentException ex) {
      // A bad type name is reported as a ValueException carrying the original message.
      throw new ValueException(ex.getMessage());
    }
  }
}
