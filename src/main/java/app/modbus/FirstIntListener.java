package app.modbus;

import xml.ValueSetter;

/** Chooser listener for the first integer. */
final class FirstIntListener implements ValueSetter {
  private ItemSettings target;

  /**
   * Object constructor.
   *
   * @param targetIn
   *          Object to update
   */
  FirstIntListener(ItemSettings targetIn) {
    target = targetIn;
  }

  @Override
  public final void setValue(Object newValue) {
    // The value must be an Integer, or the cast throws ClassCastException. No range check is done
    // here.
    target.firstInt = (Integer) newValue;
  }
}
