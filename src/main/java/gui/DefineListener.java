/*
 * Stands for whoever a field tells that the user wants to define the field's value. The program
 * has no define mode, so no caller needs a method of it: fields only keep it.
 */
package gui;

/**
 * A listener for define requests of fields.
 */
public interface DefineListener {
}
