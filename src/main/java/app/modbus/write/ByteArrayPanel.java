package app.modbus.write;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Display and edit a byte array as a grid of editable fields
 */

public final class ByteArrayPanel extends JPanel implements gui.CellEditHandler {
    private final JTable table;
    /*pkg*/ final ByteTableModel tableModel;
    private final gui.StatusReporter errorHandler;
    private final JLabel label;
    /*pkg*/ final boolean editable, allowEmpty;
    /*pkg*/ uk.co.norrotec.util.Value [] values, compareValues;
    /*pkg*/ boolean [] changed;
    /*pkg*/ final event.ListenerList changeListeners;
    /*pkg*/ final boolean highlightable;
    /*pkg*/ boolean highlighted;
    
    /*
     * Construct a byte array panel
     */
    public
    ByteArrayPanel (
	String title, 
	int size, 
	boolean highlightable, 
	boolean editable, 
	boolean allowEmpty, 
	gui.StatusReporter errorHandler, 
	int displayRows) {

	// Construction touches Swing components, so this must run on the event thread; the other
	// public mutators check the same.
	event.EventThread.check ();
	
	this.highlightable = highlightable;
	this.editable = editable;
	this.allowEmpty = allowEmpty;
	this.errorHandler = errorHandler;

	changeListeners = new event.ListenerList ();
	
	// One handler serves both the panel and the table, so copy and paste work whichever of them
	// has focus.
	ByteArrayTransferHandler handler = new ByteArrayTransferHandler (this, "DataString", editable, errorHandler);
	
	setTransferHandler (handler);
	
	// allowEmpty picks the default cell value: absent (shown blank) or zero. resetValues and
	// resize follow the same rule.
	values = allowEmpty ? uk.co.norrotec.util.ValueType.int8.createValues (size) : uk.co.norrotec.util.ValueType.int8.zeroArray (size);
	compareValues = null;
	// One changed flag per byte, kept the same length as values.
	changed = new boolean [size];
	
	tableModel = new ByteTableModel (this);
	table = new gui.DescribedTable (tableModel);

	table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
	table.setRowSelectionAllowed (false);
	table.setTransferHandler (handler);

	// Need to override the default mapping of the enter key
	
	InputMap im = table.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	// Enter moves across the row to the next byte rather than down to the next row.
	im.put (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0, false), "selectNextColumn");

	int tableWidth = initColumns ();
	JScrollBar scrollbar = new JScrollBar ();
	// Leaves room for the vertical scrollbar, which the pane always shows.
	int width = tableWidth + scrollbar.getPreferredSize ().width;

	setLayout (new BorderLayout ());

	label = new JLabel (title + ":");
	add (label, BorderLayout.NORTH);
	
	JScrollPane pane = new JScrollPane (table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	// Shows displayRows rows plus 3 pixels; e.g. 4 rows of 16 pixels give a height of 67.
	pane.setPreferredSize (new Dimension (width, displayRows * table.getRowHeight () + 3));
	add (pane, BorderLayout.CENTER);
    }
    
    /*
     * Mark the cells whose values differ from the reference values.
     * Returns true if any value differs or an edit is pending.
     */
    public final boolean
    updateChanges (uk.co.norrotec.util.Value [] refValues) {
	// An edit still in the cell editor counts as a change even when every stored value matches.
	boolean result = false;
	
	TableCellEditor cellEditor = table.getCellEditor ();
	if (cellEditor instanceof gui.TextCellEditor) {
	    if (((gui.TextCellEditor) cellEditor).isChanged ())
		result = true;
	}
	
	for (int i = 0; i < values.length; i++) {
	    // Cells past the end of refValues count as changed; extra refValues are ignored. refValues
	    // must not be null.
	    boolean cellChanged = (i >= refValues.length)
		|| !refValues [i].equals (values [i]);
	    
	    if (cellChanged)
		result = true;
	    
	    changed [i] = cellChanged;
	}
	
	// Repaints every row. With no values the model still has one row, so the range is 0..0.
	tableModel.fireTableRowsUpdated (0, tableModel.getRowCount () - 1);
	
	return result;
    }
    
    /*
     * Called when a cell edit ends; returns the text to display,
     * or null if the entered value is invalid
     */
    @Override
    public final String
    editingFinished (String v, int row, int col, boolean cancelled) {
	event.EventThread.check ();
	
	String result = null;
	
	// A cancelled edit clears any error and keeps the text as given.
	if (cancelled) {
	    errorHandler.clearError ();
	    result = v;
	} else {
	    try {
		// storeCellValue writes to values only when the text parses, so a failed edit leaves the
		// stored byte unchanged.
		result = tableModel.storeCellValue (v, row, col);
		errorHandler.clearError ();
	    } catch (uk.co.norrotec.util.ValueException e) {
		errorHandler.showException (e);
		result = null;
	    }
	}
	
	return result;
    }
    
    /*
     * Initialise the columns of the table
     */
    private int
    initColumns () {
	// Returns the total column width: six characters for the label column plus two for each of the
	// ten byte columns.
	int tableWidth = 0;
	final int columnCount = tableModel.getColumnCount ();

	// Cell renderer is shared by all columns

	ByteCellRenderer renderer = new ByteCellRenderer (this);

	for (int i = 0; i < columnCount; i++) {
	    TableColumn column = table.getColumnModel ().getColumn (i);
	    column.setCellRenderer (renderer);
	    if (i == 0) {
		// The first column is labels
		int width = gui.Gui.charsWidth (6);
		column.setMaxWidth (width);
		column.setPreferredWidth (width);
		tableWidth += width;
	    } else if (i != 0) {
		// Value columns
		int width = gui.Gui.charsWidth (3);
		column.setMaxWidth (width);
		column.setPreferredWidth (width);
		tableWidth += width;
		// Each value column gets its own editor, but all of them report to the shared
		// changeListeners.
		if (editable) {
		    gui.TextCellEditor editor = new gui.TextCellEditor (changeListeners);
		    editor.setEditHandler (this);
		    column.setCellEditor (editor);
		}
	    }
	}
	
	return tableWidth;
    }
    
    /*
     * Stop any edits in progress
     */
    public final boolean
    stopEditing () {
	// Returns false if the editor refuses to stop, e.g. on invalid text; true when nothing is
	// being edited.
	boolean ok = true;

	event.EventThread.check ();
	
	TableCellEditor cellEditor = table.getCellEditor ();

	if (cellEditor != null)
	    ok = cellEditor.stopCellEditing ();

	return ok;
    }

    private void
    refreshTable () {
	// Cancels any edit in progress so that the editor's text is not written over the new values;
	// the typed text is lost.
	TableCellEditor cellEditor = table.getCellEditor ();

	if (cellEditor != null)
	    cellEditor.cancelCellEditing ();

	tableModel.fireTableDataChanged ();
    }

    /*
     * Get the values from this panel
     */
    public final uk.co.norrotec.util.Value [] 
    getValues () {
	// Shallow copy: callers cannot replace cells in this panel, though the elements are shared.
	return values.clone ();
    }
    
    /*
     * Reset the values in this panel to the default value
     */
    public final void 
    resetValues () {
	event.EventThread.check ();
	
	// Keeps the length and the changed flags as they were.
	values = allowEmpty ? uk.co.norrotec.util.ValueType.int8.createValues (values.length) : uk.co.norrotec.util.ValueType.int8.zeroArray (values.length);

	refreshTable ();
    }
    
    /*
     * Set the values in this panel
     */
    public final void 
    setValues (uk.co.norrotec.util.Value [] newValues) {
	event.EventThread.check ();
	
	// The new array may differ in length; changed is reallocated to match and all flags are
	// cleared. compareValues is left as it is.
	values = newValues.clone ();
	// Reset changed flag
	changed = new boolean [newValues.length];
	
	refreshTable ();
    }
    
    /*
     * Set the values for comparison
     */
    public final void 
    setCompareValues (uk.co.norrotec.util.Value [] newValues) {
	event.EventThread.check ();
	
	// null turns the comparison off.
	compareValues = (newValues == null) ? null : newValues.clone ();

	refreshTable ();
    }
    
    /*
     * Resize this array
     */
    public final void 
    resize (int newNumItems) {
	event.EventThread.check ();
	
	// Same size is a no-op, so an edit in progress survives. E.g. 5 to 8 keeps bytes 0..4 and
	// their flags, and 5..7 take the default.
	if (newNumItems != values.length) {
	    uk.co.norrotec.util.Value [] newVals = allowEmpty ? uk.co.norrotec.util.ValueType.int8.createValues (newNumItems) : uk.co.norrotec.util.ValueType.int8.zeroArray (newNumItems);
	    boolean [] newChanged = new boolean [newVals.length];
	    
	    // Copy over old values
	    // New cells take the default value
	    
	    for (int i = 0; ((i < newNumItems) && (i < values.length)); i++) {
		newVals [i] = values [i];
		newChanged [i] = changed [i];
	    }
	    
	    values = newVals;
	    changed = newChanged;
	    
	    refreshTable ();
	}
    }
    
    /*
     * Set the tool tip for the table of this panel
     */
    @Override
    public final void
    setToolTipText (String tip) {
	// The tip goes on the table, not on the panel.
	table.setToolTipText (tip);
    }

    @Override
    public final void 
    setEnabled (boolean enabled) {
	table.setEnabled (enabled);
	// label is null until the constructor has assigned it.
	if (label != null)
	    label.setEnabled (enabled);
    }

    public final void
    addChangeListener (event.Listener l) {
        changeListeners.addListener (l);
    }

    public final void
    setHighlighted (boolean highlighted) {
	this.highlighted = highlighted;
        // Repaints so that the renderer picks up the new flag.
        tableModel.fireTableRowsUpdated (0, tableModel.getRowCount () - 1);
    }
}
