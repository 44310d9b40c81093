/*
 * Edits a table cell as text. Each keystroke is an adjusting change for the listeners. When the
 * edit ends, the edit handler checks and stores the text; text it refuses keeps the editor open.
 */
package gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import event.ListenerList;

/**
 * A text cell editor.
 */
public class TextCellEditor extends AbstractCellEditor implements TableCellEditor {
    /** The text field. */
    private final JTextField field = new JTextField();

    /** The listeners told of edits. */
    private final ListenerList listeners;

    /** The edit handler, or null. */
    private CellEditHandler handler;

    /** The options. */
    private EditorOptions options;

    /** The text when the edit started. */
    private String original = "";

    /** The cell being edited. */
    private int row;

    /** The column being edited. */
    private int column;

    /**
     * Creates an editor.
     * @param listeners The listeners told of edits.
     */
    public TextCellEditor(final ListenerList listeners) {
        this.listeners = listeners;
        field.addActionListener(e -> stopCellEditing());
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                TextCellEditor.this.listeners.fire(TextCellEditor.this, true);
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                TextCellEditor.this.listeners.fire(TextCellEditor.this, true);
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
            }
        });
    }

    /**
     * Sets the edit handler.
     * @param h The handler.
     */
    public void setEditHandler(final CellEditHandler h) {
        handler = h;
    }

    /**
     * Sets the options.
     * @param o The options.
     */
    public void setOptions(final EditorOptions o) {
        options = o;
    }

    /**
     * Tests whether the text differs from the cell's text.
     * @return true if it differs.
     */
    public boolean isChanged() {
        return !field.getText().equals(original);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value,
            final boolean isSelected, final int r, final int c) {
        row = r;
        column = c;
        original = value == null ? "" : value.toString();
        field.setText(original);
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getText();
    }

    @Override
    public boolean stopCellEditing() {
        if (handler != null) {
            final String text = handler.editingFinished(field.getText(), row, column, false);
            if (text == null) {
                return false;
            }
            field.setText(text);
        }
        original = field.getText();
        final boolean stopped = super.stopCellEditing();
        listeners.fire(this, false);
        return stopped;
    }

    @Override
    public void cancelCellEditing() {
        if (handler != null) {
            handler.editingFinished(field.getText(), row, column, true);
        }
        super.cancelCellEditing();
    }
}
