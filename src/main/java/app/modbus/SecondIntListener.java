package app.modbus;

import xml.ValueSetter;

/** Chooser listener for the second integer. */
final class SecondIntListener implements ValueSetter {
  private ItemSettings target;

  /**
   * Object constructor.
   *
   * @param targetIn
   *          Object to update
   */
  SecondIntListener(ItemSettings targetIn) {
    target = targetIn;
  }

  @Override
  public final void setValue(Object newValue) {
    // The value must be an Integer, or the cast throws ClassCastException. No range check is done
    // here.
    target.secondInt = (Integer) newValue;
  }
}
