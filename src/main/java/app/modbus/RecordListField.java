/*
 * The list of file records of the file record panels: a table of file number (1..65535), record
 * number (0..9999) and length in registers (1..65535), the ranges the commands' parsers accept,
 * with buttons that add a record after the last one and remove the selected (or last) record.
 * Cells are edited as text; a number out of range is reported and keeps the cell editor open.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.ButtonPanel;
import gui.CellEditHandler;
import gui.DefineListener;
import gui.DescribedTable;
import gui.Gui;
import gui.StatusReporter;
import gui.TextCellEditor;
import protocol.FileRecord;

/**
 * A field holding a list of file records.
 */
final class RecordListField extends JPanel implements CellEditHandler {
	private static final String[] NAMES = {"File", "Record", "Length"};
	private static final int[] MIN = {1, 0, 1};
	private static final int[] MAX = {65535, 9999, 65535};

	private final List<FileRecord> records = new ArrayList<>();
	private final ListenerList listeners = new ListenerList();
	private final boolean editable;
	private final StatusReporter reporter;
	private final JLabel label = new JLabel ("Records:");
	private final JTable table;
	private final JButton addButton;
	private final JButton removeButton;

	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return records.size();
		}

		@Override
		public int getColumnCount() {
			return NAMES.length;
		}

		@Override
		public String getColumnName (int col) {
			return NAMES[col];
		}

		@Override
		public boolean isCellEditable (int row, int col) {
			return editable;
		}

		@Override
		public Object getValueAt (int row, int col) {
			return Integer.toString (get (records.get (row), col));
		}
	};

	/**
	 * @param editable whether the records can be edited, added and removed.
	 * @param reporter where bad numbers are reported.
	 * @param defineListener not used: the program has no define mode.
	 */
	RecordListField (boolean editable, StatusReporter reporter, DefineListener defineListener) {
		EventThread.check();
		this.editable = editable;
		this.reporter = reporter;
		table = new DescribedTable (model);
		TextCellEditor editor = new TextCellEditor (listeners);
		editor.setEditHandler (this);
		table.setDefaultEditor (Object.class, editor);
		setLayout (new BorderLayout());
		label.setLabelFor (table);
		add (label, BorderLayout.NORTH);
		JScrollPane pane = new JScrollPane (table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		                                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setPreferredSize (new Dimension (Gui.charsWidth (28), 5 * table.getRowHeight() + 3));
		add (pane, BorderLayout.CENTER);
		ButtonPanel buttons = new ButtonPanel();
		addButton = buttons.addButton ("Add", null, e -> addRecord());
		removeButton = buttons.addButton ("Remove", null, e -> removeRecord());
		if (editable) {
			add (buttons, BorderLayout.SOUTH);
		}
	}

	private static int get (FileRecord record, int col) {
		return col == 0 ? record.getFileNumber()
		     : col == 1 ? record.getRecordNumber() : record.getRecordLength();
	}

	/** Adds a record of one register after the last one, or record 0 of file 1. */
	private void addRecord() {
		if (!verify()) {
			return;
		}
		FileRecord last = records.isEmpty() ? null : records.get (records.size() - 1);
		records.add (last == null ? new FileRecord (1, 0, 1)
			: new FileRecord (last.getFileNumber(),
			                  Math.min (MAX[1], last.getRecordNumber() + last.getRecordLength()), 1));
		changed();
	}

	private void removeRecord() {
		if (records.isEmpty()) {
			return;
		}
		cancelEditing();
		int row = table.getSelectedRow();
		records.remove (row < 0 ? records.size() - 1 : row);
		changed();
	}

	private void changed() {
		model.fireTableDataChanged();
		listeners.fire (this, false);
	}

	private void cancelEditing() {
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}
	}

	FileRecord[] getRecords() {
		return records.toArray (new FileRecord[0]);
	}

	void setRecords (FileRecord[] newRecords) {
		cancelEditing();
		records.clear();
		records.addAll (Arrays.asList (newRecords));
		model.fireTableDataChanged();
	}

	/** Adds a listener for changes: adjusting while a number is typed, settled when stored. */
	void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	@Override
	public void setEnabled (boolean enabled) {
		super.setEnabled (enabled);
		label.setEnabled (enabled);
		table.setEnabled (enabled);
		addButton.setEnabled (enabled);
		removeButton.setEnabled (enabled);
	}

	/**
	 * Ends any edit in progress.
	 * @return false if the number being edited is not valid.
	 */
	boolean verify() {
		TableCellEditor cellEditor = table.getCellEditor();
		return cellEditor == null || cellEditor.stopCellEditing();
	}

	/** Tests whether the records differ from others. */
	boolean checkChanged (FileRecord[] other) {
		if (other.length != records.size()) {
			return true;
		}
		for (int i = 0; i < other.length; i++) {
			for (int col = 0; col < NAMES.length; col++) {
				if (get (other[i], col) != get (records.get (i), col)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String editingFinished (String text, int row, int col, boolean cancelled) {
		EventThread.check();
		if (cancelled) {
			reporter.clearError();
			return text;
		}
		int value;
		try {
			value = Integer.parseInt (text.trim());
		} catch (NumberFormatException e) {
			value = -1;
		}
		if (value < MIN[col] || value > MAX[col]) {
			reporter.showError (NAMES[col] + ": Must be an integer in the range "
			                    + MIN[col] + ".." + MAX[col]);
			return null;
		}
		reporter.clearError();
		int[] fields = {get (records.get (row), 0), get (records.get (row), 1),
		                get (records.get (row), 2)};
		fields[col] = value;
		records.set (row, new FileRecord (fields[0], fields[1], fields[2]));
		return Integer.toString (value);
	}
}
