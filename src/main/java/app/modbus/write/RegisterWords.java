/*
 * Converts between 16-bit registers, as the FIFO and file record functions carry them, and values
 * of one type. A value takes the type's size in registers, in the word order of the connection's
 * encoding; an integer type takes the low bits of the registers, a float type their bit pattern.
 */
package app.modbus.write;

import protocol.ValueEncoding;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class RegisterWords {

  private RegisterWords() {
  }

  /**
   * Registers left over after the last whole value are dropped.
   */
  static Value[] toValues (
      int[] words,
      ValueType type,
      ValueEncoding encoding) {
    int width = type.getSize();
    Value[] values = type.newArray (words.length / width);
    for (int i = 0; i < values.length; ++i) {
      long bits = 0;
      for (int j = 0; j < width; ++j) {
        int k = encoding.isLittleEndian() ? width - 1 - j : j;
        bits = (bits << 16) | words [i * width + k];
      }
      if (!type.isFloat()) {
        values [i] = type.fromLong (bits);
      } else {
        double d = width == 2 ? Float.intBitsToFloat ((int) bits) : Double.longBitsToDouble (bits);
        try {
          values [i] = type.fromDouble (d);
        } catch (ValueException e) {
          throw (new IllegalArgumentException (e.getMessage(), e));
        }
      }
    }
    return (values);
  }

  static int[] toWords (
      Value[] values,
      ValueType type,
      ValueEncoding encoding) {
    int width = type.getSize();
    int[] words = new int [values.length * width];
    for (int i = 0; i < values.length; ++i) {
      long bits;
      if (!type.isFloat()) {
        bits = values [i].longValue();
      } else if (width == 2) {
        bits = Float.floatToIntBits ((float) values [i].doubleValue());
      } else {
        bits = Double.doubleToLongBits (values [i].doubleValue());
      }
      for (int j = 0; j < width; ++j) {
        int k = encoding.isLittleEndian() ? j : width - 1 - j;
        words [i * width + j] = (int) (bits >> (16 * k)) & 0xFFFF;
      }
    }
    return (words);
  }

}
