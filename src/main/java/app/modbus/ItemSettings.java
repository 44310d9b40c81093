/*
 * The settings of one register item, as its element listeners set them: a name, a value type and
 * three integers (FirstIntListener, SecondIntListener, ThirdIntListener, NameFieldListener,
 * ValueTypeListener). No view or file of the program holds such items.
 */
package app.modbus;

import uk.co.norrotec.util.ValueType;

/** The settings of a register item. */
final class ItemSettings {
  String name;
  ValueType type;
  Integer firstInt;
  Integer secondInt;
  Integer thirdInt;
}
