package app.modbus;

import xml.ValueSetter;

/** Chooser listener for the third integer. */
final class ThirdIntListener implements ValueSetter {
  private ItemSettings target;

  /**
   * Object constructor.
   *
   * @param targetIn
   *          Object to update
   */
  ThirdIntListener(ItemSettings targetIn) {
    target = targetIn;
  }

  @Override
  public final void setValue(Object newValue) {
    // The value must be an Integer, or the cast throws ClassCastException. No range check is done
    // here.
    target.thirdInt = (Integer) newValue;
  }
}
