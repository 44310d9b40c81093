/*
 * The table model of the command list view: one row per item, showing the command's name,
 * function and outcome. The selector holds the selected item, and selectedIndex its row.
 */
package app.modbus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import uk.co.norrotec.util.SimpleValueHolder;
import uk.co.norrotec.util.ValueHolder;

final class ItemTableModel extends AbstractTableModel {
	private static final String[] COLUMNS = { "Name", "Function", "Outcome" };
	final ValueHolder selector = new SimpleValueHolder (null);
	int selectedIndex = -1;
	final RowListeners rowListeners = new RowListeners();
	private final SelectedIndexListener refresh = new SelectedIndexListener (this);
	private List items = new ArrayList();

	ItemTableModel() {
		selector.addValueListener (refresh);
	}

	/** The model's listeners, told of changed rows. */
	final class RowListeners {
		final void fireRowsChanged (ItemTableModel model, int first, int last) {
			model.fireTableRowsUpdated (first, last);
		}
	}

	final TableItem getItem (int row) {
		return (TableItem) items.get (row);
	}

	final int indexOf (TableItem item) {
		return items.indexOf (item);
	}

	/** The rows in the order shown, as indices of the items: the list order. */
	final ArrayList getIndices() {
		ArrayList indices = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			indices.add (Integer.valueOf (i));
		}
		return indices;
	}

	final void setItems (List newItems) {
		items = newItems;
		for (Iterator it = items.iterator(); it.hasNext();) {
			TableItem item = (TableItem) it.next();
			item.addListener (new ItemChangeListener (this, item));
		}
		fireTableDataChanged();
		refresh.handle (null);
	}

	@Override
	public final int getRowCount() {
		return items.size();
	}

	@Override
	public final int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public final String getColumnName (int column) {
		return COLUMNS[column];
	}

	@Override
	public final Object getValueAt (int row, int column) {
		TableItem item = getItem (row);
		switch (column) {
		case 0:
			return item.command.toString();
		case 1:
			return item.command.getTitle();
		default:
			return item.getOutcome();
		}
	}
}
