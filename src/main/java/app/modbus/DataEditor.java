/*
 * A labelled table of values over a ValuesTableModel, as the function panels show the values read,
 * expected or to write. Cells are edited as text; text that is no value of the table's type is
 * reported and keeps the cell editor open. While active, values that differ from the expected
 * ones are marked.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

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
import gui.DefineListener;
import gui.DescribedTable;
import gui.Gui;
import gui.StatusReporter;
import gui.TextCellEditor;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;

/**
 * An editor of values.
 */
class DataEditor extends JPanel implements CellEditHandler {
	private final JTable table;
	private final ValuesTableModel model;
	private final StatusReporter reporter;
	private final JLabel label;
	private final JScrollPane pane;
	private final ListenerList listeners = new ListenerList();
	private boolean active;

	/**
	 * @param title the label above the table.
	 * @param model the values.
	 * @param reporter where bad values are reported.
	 * @param defineListener not used: the program has no define mode.
	 * @param rows the number of rows shown.
	 * @param allowsEmpty not used: the model decides where empty values are allowed.
	 */
	DataEditor (String title, ValuesTableModel model, StatusReporter reporter,
	            DefineListener defineListener, int rows, boolean allowsEmpty) {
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
					setBackground (active && DataEditor.this.model.isCellDifferent (row, col)
					               ? Gui.ERROR_COLOR
					               : col == 0 ? Gui.INACTIVE_COLOR : Gui.NORMAL_COLOR);
				}
				return this;
			}
		});
		int width = 0;
		for (int col = 0; col < model.getColumnCount(); col++) {
			int w = Gui.charsWidth (Math.max (12, model.getColumnName (col).length() + 2));
			table.getColumnModel().getColumn (col).setPreferredWidth (w);
			width += w;
		}
		setLayout (new BorderLayout());
		label = new JLabel (title + ":");
		label.setLabelFor (table);
		add (label, BorderLayout.NORTH);
		pane = new JScrollPane (table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setPreferredSize (new Dimension (
			width + pane.getVerticalScrollBar().getPreferredSize().width + 3,
			(rows + 1) * table.getRowHeight() + 3));
		add (pane, BorderLayout.CENTER);
	}

	/** Sets the width of the table in characters. */
	final void setColumns (int columns) {
		Dimension d = pane.getPreferredSize();
		d.width = Gui.charsWidth (columns);
		pane.setPreferredSize (d);
	}

	/** Adds a listener for edits of the values: adjusting while typed, settled when stored. */
	final void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	@Override
	public final void setEnabled (boolean enabled) {
		super.setEnabled (enabled);
		label.setEnabled (enabled);
		table.setEnabled (enabled);
	}

	/** Sets whether values that differ from the expected ones are marked. */
	final void setActive (boolean active) {
		this.active = active;
		table.repaint();
	}

	/** Drops any edit in progress. */
	final void cancelEditing() {
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}
	}

	/**
	 * Ends any edit in progress.
	 * @return false if the text being edited is no valid value.
	 */
	final boolean verify() {
		TableCellEditor cellEditor = table.getCellEditor();
		return cellEditor == null || cellEditor.stopCellEditing();
	}

	/**
	 * Tests whether the edited values, the expected ones in tester mode, differ from others.
	 * @return true if they differ.
	 */
	final boolean checkChanged (Value[] other) {
		return !Arrays.equals (other, model.tester ? model.expected : model.values);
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
			table.repaint();
			return result;
		} catch (ValueException e) {
			reporter.showException (e);
			return null;
		}
	}
}
