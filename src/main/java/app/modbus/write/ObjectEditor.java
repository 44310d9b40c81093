/*
 * The table of the device identification objects of a Read Device Identification response: the
 * ID, name and value of each object. The command edit view shows it in place of the conformity
 * table when it does not test the slave.
 */
package app.modbus.write;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import event.ListenerList;
import gui.DescribedTable;
import gui.StatusReporter;
import protocol.ObjectMap;

/**
 * A panel with a table of objects and their properties.
 */

public final class ObjectEditor extends JPanel {
	//
	// Instance data
	//

	/** The objects shown. */
	ObjectMap store;

	/** Listeners told of edits. */
	final ListenerList listeners = new ListenerList();

	/** Whether the panel is enabled. */
	boolean canEdit = true;

	/** Whether the objects may be edited. */
	final boolean editable;

	/** Whether edited cells are highlighted. */
	final boolean showChanges = false;

	/** The model of the table. */
	final PropertyTableModel tableModel;

	/** The table. */
	private final JTable table;

	//
	// Construction
	//

	/**
	 * Create a table of objects.
	 * @param store The objects shown.
	 * @param editable Whether the objects may be edited.
	 * @param callback Reports errors; not used, as edits are not checked here.
	 * @param rows The number of rows the table shows without scrolling.
	 */

	public ObjectEditor(ObjectMap store, boolean editable, StatusReporter callback, int rows) {
		super(new BorderLayout());
		this.store = store;
		this.editable = editable;
		this.tableModel = new PropertyTableModel(this);
		this.table = new DescribedTable(this.tableModel);
		this.table.setDefaultRenderer(String.class, new ValueCellRenderer(this));
		int width = 0;
		for (int col = 0; col < 3; col++) {
			int cwidth = this.tableModel.columnWidth(col);
			this.table.getColumnModel().getColumn(col).setPreferredWidth(cwidth);
			width += cwidth;
		}
		this.table.setPreferredScrollableViewportSize(new Dimension(
				width, rows * this.table.getRowHeight()));
		this.add(new JScrollPane(this.table), BorderLayout.CENTER);
	}

	/**
	 * Show other objects.
	 * @param data The objects.
	 */

	public final void setData(ObjectMap data) {
		this.store = data;
		this.tableModel.fireTableDataChanged();
	}

	/**
	 * Enable or disable the panel and the table.
	 * @param enable Whether to enable them.
	 */

	@Override
	public final void setEnabled(boolean enable) {
		this.canEdit = enable;
		super.setEnabled(enable);
		this.table.setEnabled(enable);
	}
}
