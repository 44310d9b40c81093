/*
 * A labelled table of register values over a RegisterTableModel. Cells are edited as text; text
 * that is no value of the table's type is reported and keeps the cell editor open. Cells that
 * differ from the expected values are marked while the panel highlights differences.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.BaseCellRenderer;
import gui.CellEditHandler;
import gui.DescribedTable;
import gui.Gui;
import gui.StatusReporter;
import gui.TextCellEditor;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;

/**
 * An editor of register values.
 */
final class ValuesEditor extends JPanel implements CellEditHandler {
	private final JTable table;
	private final RegisterTableModel model;
	private final StatusReporter reporter;
	private final JLabel label;
	private final ListenerList listeners = new ListenerList();
	private boolean highlighted;

	/**
	 * @param title the label above the table.
	 * @param model the values.
	 * @param reporter where bad values are reported.
	 * @param rows the number of rows shown.
	 */
	ValuesEditor (String title, RegisterTableModel model, StatusReporter reporter, int rows) {
		EventThread.check();
		this.model = model;
		this.reporter = reporter;
		table = new DescribedTable (model);
		TextCellEditor editor = new TextCellEditor (listeners);
		editor.setEditHandler (this);
		table.setDefaultEditor (Object.class, editor);
		table.setDefaultRenderer (Object.class, new BaseCellRenderer() {
			@Override
			public Component getTableCellRendererComponent (JTable t, Object value,
					boolean isSelected, boolean hasFocus, int row, int col) {
				super.getTableCellRendererComponent (t, value, isSelected, hasFocus, row, col);
				if (!isSelected) {
					setBackground (highlighted && ValuesEditor.this.model.isCellDifferent (row, col)
					               ? Gui.ERROR_COLOR : Gui.FIELD_COLOR);
				}
				return this;
			}
		});
		int width = 0;
		for (int col = 0; col < model.getColumnCount(); col++) {
			int w = model.getColumnWidth (col);
			table.getColumnModel().getColumn (col).setPreferredWidth (w);
			width += w;
		}
		setLayout (new BorderLayout());
		label = new JLabel (title + ":");
		add (label, BorderLayout.NORTH);
		JScrollPane pane = new JScrollPane (table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		                                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setPreferredSize (new Dimension (width + pane.getVerticalScrollBar().getPreferredSize().width + 3,
		                                      (rows + 1) * table.getRowHeight() + 3));
		add (pane, BorderLayout.CENTER);
	}

	void setMnemonic (int key) {
		label.setDisplayedMnemonic (key);
		label.setLabelFor (table);
	}

	/** Adds a listener for edits of the values. */
	void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	@Override
	public void setEnabled (boolean enabled) {
		super.setEnabled (enabled);
		label.setEnabled (enabled);
		table.setEnabled (enabled);
	}

	/** Sets whether cells that differ from the expected values are marked. */
	void setHighlighted (boolean highlighted) {
		this.highlighted = highlighted;
		table.repaint();
	}

	/** Drops any edit in progress. */
	void cancelEditing() {
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}
	}

	/**
	 * Ends any edit in progress and checks that the values of an editable table are all given.
	 * @return true if the values are valid.
	 */
	boolean checkValues() {
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null && !cellEditor.stopCellEditing()) {
			return false;
		}
		if (model.isCellEditable (0, model.getColumnCount() - 1)) {
			for (Value value : model.getValues()) {
				if (!value.isExact()) {
					reporter.showError (label.getText() + " value missing");
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public final String editingFinished (String text, int row, int col, boolean cancelled) {
		EventThread.check();
		if (cancelled) {
			reporter.clearError();
			return text;
		}
		try {
			String result = model.setCellValue (text, row, col);
			reporter.clearError();
			return result;
		} catch (ValueException e) {
			reporter.showException (e);
			return null;
		}
	}
}
