/*
 * Checks and stores the text typed into a table cell when the edit ends.
 */
package gui;

/**
 * A handler for the end of cell edits.
 */
public interface CellEditHandler {
    /**
     * Handles the end of an edit.
     * @param text The text typed.
     * @param row The row.
     * @param column The column.
     * @param cancelled Whether the edit was cancelled.
     * @return The text to show, or null if the text is not valid and editing goes on.
     */
    String editingFinished(String text, int row, int column, boolean cancelled);
}
