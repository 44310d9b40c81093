/*
 * What a registration page hears from one of its text fields.
 */
package app.register;

/**
 * Listener to changes of a text field.
 */
interface FieldListener
{
    /**
     * Called when the field's text may have changed: on an edit, on Enter and on focus changes.
     */
    void fieldChanged();
}
