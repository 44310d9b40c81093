/*
 * An element handler whose integer value IntegerSetter stores.
 */
package app.modbus;

/**
 * Holds an integer read from an element.
 */
final class IntegerHandler extends xml.ElementHandler
{
    Integer value;
}
