package app.modbus;

import uk.co.norrotec.util.ValueException;
import xml.ValueSetter;

/** Chooser listener for the name field. */
final class NameFieldListener implements ValueSetter {
  private ItemSettings target;

  /**
   * Object constructor.
   *
   * @param targetIn
   *          Object to update
   */
  NameFieldListener(ItemSettings targetIn) {
    target = targetIn;
  }

  /** The action. */
  @Override
  public final void setValue(Object newValue) throws ValueException {
    String newName = (String) newValue;
    // An empty name is rejected with a ValueException, and target.name keeps its old value.
    if (newName.equals("")) {
      throw new ValueException("Name missing");
    }
    target.name = newName;
  }
}
