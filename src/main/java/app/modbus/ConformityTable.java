package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import event.ValueEvent;
import event.ListenerList;
import event.Listener;
import gui.CellEditHandler;
import gui.DescribedTable;
import gui.EditorOptions;
import gui.Gui;
import gui.StatusReporter;
import gui.TextCellEditor;
import protocol.ObjectMap;
import uk.co.norrotec.util.ValueException;

/**
 * A panel with a table that compares an editable object list against
 * a reference object list.
 * 
 * <p>Each row shows the expected value from the edited list, the actual
 * value from the reference list, and whether the object is missing,
 * extra or wrong.
 * 
 * <p>The Name and Expected Value fields can be edited.
 * 
 * @see ObjectEditor
 */

public class ConformityTable extends JPanel implements CellEditHandler {
	
	//
	// Instance data
	//
	
	/** The comparison table. */
	final JTable table;
	
	/** Reports the outcome of cell edits. */
	private final StatusReporter callback;
	
	/** Options passed to the cell editors. */
	private final EditorOptions options;
	
	/** A label identifies the contents of the panel. */
	private final JLabel label;
	
	/** Indicate whether this panel is read-only. */
	private final boolean readOnly;

	/** The model for the comparison table. */
	final ComparisonTableModel tableModel;

	/** A definition of an object in terms of its properties. */
	ObjectMap store;
	
	/** The reference object list. */
	private ObjectMap baseline;
	
	/** A set of rows each representing a distinct object. */
	ArrayList rows;
	
	/** Container for disparate listeners. */
	final ListenerList listeners;

	//
	// Private data
	//
	
	/** The key for the currently selected object. */
	int selectedKey;

	/** Whether objects absent from the reference list are marked as missing. */
	private boolean markMissing;

	/** Whether the table may be edited. */
	boolean canEdit;

	/** Whether the expected values may be edited while the table is enabled. */
	private boolean expecting = true;
	
	//
	// Construction
	//

	/**
	 * Create a comparison tool for one object list checked against another.
	 * @param name The name of this comparison.
	 * @param store The object list to be checked.
	 * @param baseline The reference object list.
	 * @param callback Reports the outcome of cell edits.
	 * @param opt Options for the cell editors.
	 * @param readOnly Indicate whether the object list may be edited.
	 * @param ownUnitId Not used.
	 */
	
	public ConformityTable(String name, ObjectMap store, ObjectMap baseline, StatusReporter callback, EditorOptions opt, boolean readOnly, int ownUnitId) {
		// Work on a copy of the given object list.
		this.store = store.copy();
		// The reference list is kept as given and not copied, unlike the edited list.
		this.baseline = baseline;
		this.callback = callback;
		this.options = opt;
		this.readOnly = readOnly;

		// A key of -1 means no object is selected. hasValue rejects negative keys for the same
		// reason.
		this.selectedKey = -1;
		this.markMissing = true;
		this.listeners = new ListenerList();
		
		// Create a set of rows appropriate for the two object lists.
		this.rebuildRows();
		
		// Create the model and view for the object list comparison.
		this.tableModel = new ComparisonTableModel(this);
		// Rows and tableModel are set before the table is created, because the table asks the
		// model for its row count.
		this.table = new DescribedTable(this.tableModel);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.canEdit = !readOnly;
		
		// Columns are configured after the table exists, because the table's column model supplies
		// the five columns.
		int width = this.configureColumns();
		
		// The viewport is made tall enough to show seven rows.
		this.table.setPreferredScrollableViewportSize(new Dimension(
				width, 7 * this.table.getRowHeight()));
		
		this.setLayout(new BorderLayout());
		
		this.label = new JLabel(name + ":");
		this.add(label, BorderLayout.NORTH);
		label.setLabelFor(table);
		
		// With no horizontal scrollbar, the columns are squeezed to fit the viewport width.
		JScrollPane scrollPane = new JScrollPane(
				this.table, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(scrollPane, BorderLayout.CENTER);
		
		this.table.getSelectionModel().addListSelectionListener(
				new ConformitySelectionListener(this));
	}

	/**
	 * Create the table of the expected objects of a Read Device Identification command, checked
	 * against the objects received.
	 * @param store The expected objects.
	 * @param baseline The objects received.
	 * @param opt Options for the cell editors.
	 * @param callback Reports the outcome of cell edits.
	 */

	ConformityTable(ObjectMap store, ObjectMap baseline, EditorOptions opt, StatusReporter callback) {
		this("Objects", store, baseline, callback, opt, false, 0);
	}

	//
	// Service requests
	//
	
	/**
	 * Compare each entry in turn to the other document, setting the
	 * nameDiffers flag and the valueDiffers flag as needed.
	 * Extra rows are skipped.  A cell editor with pending changes
	 * also counts as a difference.
	 * 
	 * @param otherStore The other object list for the comparison.
	 * @return True if differences were found, false if the lists agree.
	 */
	
	public final boolean markDifferences(ObjectMap otherStore) {
		boolean differences = false;
		// An edit still open in a cell editor has not reached the store yet, so it counts as a
		// difference on its own.
		TableCellEditor cellEditor = this.table.getCellEditor();
		if ((cellEditor instanceof TextCellEditor) && 
				((TextCellEditor) cellEditor).isChanged()) {
			differences = true;
		}
		
		for (int index = 0;	index < this.rows.size(); index++) {
			ComparisonRow pr = (ComparisonRow) this.rows.get(index);
			// Extra rows exist only in the reference list, so the edited list has nothing to
			// compare for them.
			if (pr.status == Status.EXTRA) {
				continue;
			}
			pr.nameDiffers = !this.store.getName(pr.id).equals(otherStore.getName(pr.id));
			if (pr.nameDiffers) {
				differences = true;
			}
			pr.valueDiffers = !this.store.getValue(pr.id).equals(otherStore.getValue(pr.id));
			if (pr.valueDiffers) {
				differences = true;
			}
		}
		// Every row is repainted so the renderer shows the new difference flags.
		this.tableModel.fireTableRowsUpdated(
				0, this.tableModel.getRowCount() - 1);
		return differences;
	}

	//
	// The CellEditHandler contract
	//
	
	/**
	 * Store an edited cell value and report the outcome to the callback.
	 */
	
	@Override
	public final String editingFinished(String aValue, int row, int column, boolean cancel) {
		// A cancelled edit clears any earlier error and leaves the store unchanged.
		if (cancel) {
			this.callback.clearError();
			return aValue;
		}
		
		try {
			this.tableModel.setCellValue(aValue, row, column);
			this.callback.clearError();
			return aValue;
		} catch (ValueException e) {
			// A value that is too long is reported, and null is returned instead of the value.
			this.callback.showException(e);
			return null;
		}
	}

	//
	// Editor control
	//
	
	/**
	 * Configure the table view as needed.  This includes the cell renderer,
	 * cell editor and preferred size of each column.
	 * @return The total width of all columns.
	 */
	
    private int configureColumns() {
		// Tie the cell renderer to the view.
		ConformityTableRenderer cellRenderer = new ConformityTableRenderer(
				this);
		this.table.setDefaultRenderer(
				String.class,
				cellRenderer);
		int width = 0;
		
		// The loop bound must match the model's five columns.
		for (int col = 0; col < 5; col++) {
			TableColumn column = this.table.getColumnModel().getColumn(col);
			int cwidth = 20;
			switch(col) {
				case 0:
					cwidth = Gui.charsWidth(4);
					// The ID and Error columns are capped at their preferred width, while the
					// other columns may grow.
					column.setMaxWidth(cwidth);
					break;
				// Only Name and Expected Value get editors, matching the columns that
				// isCellEditable allows.
				case 1:
				case 2:
					cwidth = Gui.charsWidth(15);
					TextCellEditor ce = new TextCellEditor(this.listeners);
					ce.setEditHandler(this);
					ce.setOptions(this.options);
					column.setCellEditor(ce);
					break;
				case 3:
					cwidth = Gui.charsWidth(15);
					break;
				case 4:
					cwidth = Gui.charsWidth(6);
					column.setMaxWidth(cwidth);
					break;
			}
			column.setPreferredWidth(cwidth);
			width += cwidth;
		}
		return width;
	}
	
	/**
	 * End any current edit.
	 * @return True if the edit ended successfully or there was no current
	 * edit, false if the edit could not stop for some reason.
	 */
	
	public final boolean stopEditing() {
		TableCellEditor ce = this.table.getCellEditor();
		if (ce != null) {
			return ce.stopCellEditing();
		}
		return true;
	}
	
	/**
	 * Create the set of rows for this object list comparison.
	 *
	 * <p>Both id lists are merged in order.  Objects only in the edited
	 * list are marked missing when the mark missing flag is set, and as
	 * matching otherwise.  Objects only in the reference list are extra.
	 */
	
	final void rebuildRows() {
		this.rows = new ArrayList();
		ArrayList storeIds = this.store.getIds();
		ArrayList baselineIds = this.baseline.getIds();
		int index1 = 0;
		int index2 = 0;
		// This merges the two id lists and requires both to be in ascending order, or one id can
		// produce two rows. For example, edited ids 1, 3 and reference ids 2, 3 give rows 1
		// (edited only), 2 (extra) and 3 (both).
		while (index1 < storeIds.size() || index2 < baselineIds.size()) {
			// 1000 marks an exhausted list.
			final int key1 = index1 < storeIds.size() ? (Integer) storeIds.get(index1) : 1000;
			final int key2 = index2 < baselineIds.size() ? (Integer) baselineIds.get(index2) : 1000;
			assert key1 != 1000 || key2 != 1000 : key1 + " " + key2;
			if (key1 == key2) {
				final String expected = this.store.getValue(key1);
				final String actual = this.baseline.getValue(key1);
				// An empty expected value matches anything, so a row with no expected value is
				// never wrong.
				this.rows.add(new ComparisonRow(
						key1,
						this.store.getName(key1),
						expected,
						actual,
						expected.equals("") || expected.equals(actual) ? 
								Status.MATCH :
								Status.WRONG));
				index1++;
				index2++;
				continue;
			}
			if (key1 < key2) {
				assert key1 != 1000;
				// An object only in the edited list is missing from the reference list. With
				// markMissing off, it is shown as matching instead.
				this.rows.add(new ComparisonRow(
						key1, 
						this.store.getName(key1), 
						this.store.getValue(key1), 
						"", 
						this.markMissing ? Status.MISSING : Status.MATCH));
				index1++;
				continue;
			}
			assert key2 != 1000;
			// Only the reference list has this id, so its name and value come from the baseline.
			this.rows.add(new ComparisonRow(
					key2, 
					this.baseline.getName(key2), 
					"", 
					this.baseline.getValue(key2), 
					Status.EXTRA));
			index2++;
		}
	}
	
	/**
	 * Get a list of the keys of the objects in this editor.
	 * @return A list of the object keys.
	 */
	
	public final ArrayList getExpectedIds() {
		ArrayList ids = new ArrayList();
		for (int index = 0; index < this.rows.size(); index++) {
			ComparisonRow row = (ComparisonRow) this.rows.get(index);
			// Ids of extra rows are included, so this lists ids from both lists in row order.
			ids.add(row.id);
		}
		return ids;
	}
	
	/**
	 * Set the reference object list for this editor.
	 * @param value The reference object list.
	 */
	
	final void setActualData(ObjectMap value) {
		this.baseline = value;
		// Rows are rebuilt before the table is told, so the model never reports rows built from
		// the old baseline.
		this.rebuildRows();
		this.tableModel.fireTableDataChanged();
	}

	/**
	 * Install a new copy of the object list under edit.
	 * @param source The new copy of the object list being edited.
	 */
	
	final void setExpectedData(ObjectMap source) {
		TableCellEditor ce = this.table.getCellEditor();
		if (ce != null) {
			// Any open edit is cancelled rather than committed, because its row index would point
			// into the rows of the new store.
			ce.cancelCellEditing();
		}
		this.store = source.copy();
		this.rebuildRows();
		// The key is reset so that selectKey(0) does not return early when id 0 was already
		// selected. If there is no id 0, the key stays -1.
		this.selectedKey = -1;
		this.tableModel.fireTableDataChanged();
		this.selectKey(0);
		this.listeners.fireEvent(new ValueEvent(this));
	}

    /**
     * Get the reference object list.
     * @return The baseline object definition.
     */
    
    final ObjectMap getActualData() {
    	return this.baseline;
    }

    /** 
     * Get a copy of the object list under edit. 
     * @return A deep copy of the edited object list.
     */
    
	final ObjectMap getExpectedData() {
		return this.store.copy();
	}

	/** 
	 * Indicate whether the given key has a value in the object list under edit. 
	 * @param key The key of interest.
	 * @return True if the object exists.
	 */
	
	final boolean hasValue(int key) {
		// A null value counts as an absent object, and removeValue stores null, which this then
		// reports as absent.
		return key >= 0 && this.store.getValue(key) != null;
	}

	/** 
	 * Add the given key to the object list under edit.
	 * @param key The key of interest.
	 */
	
	final void addValue(int key) {
		if (hasValue(key)) {
			return;
		}
		// A new object starts with an empty value, which rebuildRows counts as a match whenever
		// the reference list also has the id.
		this.store.setValue(key, "");
		this.rebuildRows();
		this.tableModel.fireTableDataChanged();
		this.listeners.fireEvent(new ValueEvent(this));
	}

	/**
	 * Remove the given object.
	 * @param key The key of the object to be removed.
	 */
	
	final void removeValue(int key) {
		if (!hasValue(key)) {
			return;
		}
		this.store.setValue(key, null);
		this.rebuildRows();
		this.tableModel.fireTableDataChanged();
		this.listeners.fireEvent(new ValueEvent(this));
	}

	/**
	 * Get the key of the currently selected object.
	 * @return The key of the currently selected object, or -1 if no
	 * object is selected.
	 */
	
	public final int getSelectedKey() {
		return this.selectedKey;
	}

	/**
	 * Get the index of the row corresponding to the given key.
	 * @param key The key of interest.
	 * @return The index of the row of interest, or -1 if no such row
	 * exists.
	 */
	
	final int rowIndexOf(int key) {
		for (int index = 0; index < this.rows.size(); index++) {
			ComparisonRow row = (ComparisonRow) this.rows.get(index);
			if (row.id == key) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Select the given row.
	 * @param row The index of the row of interest, or -1 to clear
	 * the selection.
	 */
	
	final void selectRow(int row) {
		// Returning when the row is already selected avoids a selection event and stops
		// RowSelectionListener, which calls back here, from recursing.
		if (row == this.table.getSelectedRow()) {
			return;
		}
		
		if (row >= 0) {
			this.table.getSelectionModel().setSelectionInterval(row, row);
			// The view scrolls so the newly selected row is visible.
			this.table.scrollRectToVisible(this.table.getCellRect(row, 0, true));
		} else {
			this.table.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Select the object with the given id.  The selected key only changes
	 * if a row with that id exists.
	 * @param id The id of the object to select.
	 */
	
	public final void selectKey(int id) {
		if (id == this.selectedKey) {
			return;
		}
		int row = this.rowIndexOf(id);
		this.selectRow(row);
		// For an unknown id, the selection is cleared but the key is kept, and
		// RowSelectionListener then reselects the row of the old key.
		if (row >= 0) {
			this.selectedKey = id;
		}
	}

	/**
	 * Enable or disable the panel, and allow editing only when both
	 * flags are set.
	 * @param enable Global enablement.
	 * @param canEdit Whether editing is allowed.
	 * @see #setEnabled
	 */

	public final void setEditingEnabled(boolean enable, boolean canEdit) {
		// Editing needs both flags, so disabling the panel also stops editing. A read-only panel
		// is never edited.
		this.canEdit = enable && canEdit && !this.readOnly;
		super.setEnabled(enable);
		if (this.label != null) {
			this.label.setEnabled(enable);
		}
	}

	/**
	 * Enable or disable the panel, keeping whether expected values may be edited.
	 * @param enable Global enablement.
	 */

	@Override
	public final void setEnabled(boolean enable) {
		setEditingEnabled(enable, this.expecting);
	}

	/**
	 * Allow or stop editing of the expected values, keeping the panel enabled or disabled.
	 * @param expecting False while an exception is expected instead of objects.
	 */

	final void setExpecting(boolean expecting) {
		this.expecting = expecting;
		setEditingEnabled(isEnabled(), expecting);
	}

	/**
	 * Format a given integer as a hexadecimal string.
	 * @param id The key to be formatted.
	 * @return The given integer as a hexadecimal string, or an empty
	 * string if it is negative.
	 */
	
	public static String formatId(int id) {
		if (id < 0) {
			return "";
		}
		// The output has at least two digits: 10 gives 0a, 255 gives ff and 256 gives 100.
		return String.format("%02x", id);
	}
	
	/**
	 * Set or clear the mark missing flag.
	 * @param value The mark missing state.
	 */
	
	public final void setMarkMissing(boolean value) {
		this.markMissing = value;
		// Only the status of edited-only rows changes, not the row count, so an update event is
		// enough.
		this.rebuildRows();
		this.tableModel.fireTableRowsUpdated(
				0, this.tableModel.getRowCount() - 1);
	}
	
	/**
	 * Add a listener for events from this table.
	 * @param listener The new event listener.
	 */
	
	public final void addListener(Listener listener) {
		this.listeners.addListener(listener);
	}
}
