package app.modbus;

import uk.co.norrotec.util.ValueException;
import xml.ValueListener;

/** Chooser listener for the name field. */
final class NameFieldListener implements ValueListener {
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
  public final void accept(Object newValue) throws ValueException {
    String newName = (String) newValue;
    // An empty name is rejected with a ValueException, and target.name keeps its old value.
    if (newName.equals("")) {
      throw new ValueException("Name missing");
    }
    target.name = newName;
  }
}
