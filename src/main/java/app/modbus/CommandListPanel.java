/*
 * The command list view: the commands of the list in order, in a table that shares the list's
 * selection with the command editor, and buttons to add a command of a chosen function, delete
 * the selected command or move it up or down. rowOrder maps the rows shown to the list, and
 * selectedIndex is the selected row's index in the list; listeners hear when it changes. rows
 * are the items shown and selectedId the id of the selected command's item, whose row
 * TableSelectionListener selects again when the table's selection is emptied.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import event.ListenerList;
import event.ValueEvent;
import gui.ButtonPanel;
import gui.Gui;

final class CommandListPanel extends JPanel {
	final ItemTableModel rowOrder = new ItemTableModel();
	final JTable table = new JTable (rowOrder);
	int selectedIndex = -1;
	final ListenerList listeners = new ListenerList();
	List rows = new ArrayList();
	int selectedId = -1;

	CommandListPanel (final CommandList list, final CommandEditPanel editor) {
		super (new BorderLayout());
		add (Gui.createTitle ("Commands"), BorderLayout.NORTH);
		add (new JScrollPane (table), BorderLayout.CENTER);
		table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener (list.selectionHandler);
		table.getSelectionModel().addListSelectionListener (new RowSelectionListener (this));
		table.getSelectionModel().addListSelectionListener (new TableSelectionListener (this));

		final ValueListener refresh = new ValueListener (rowOrder, () -> {
			List items = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				items.add (new TableItem (list.getCommandAt (i)));
			}
			rows = items;
			return items;
		});
		list.addListDataListener (new ListDataListener() {
			@Override
			public void intervalAdded (ListDataEvent e) {
				contentsChanged (e);
			}

			@Override
			public void intervalRemoved (ListDataEvent e) {
				contentsChanged (e);
			}

			@Override
			public void contentsChanged (ListDataEvent e) {
				refresh.handle (new ValueEvent (list));
				showSelection();
			}
		});
		list.getSelection().addValueListener (e -> {
			Command command = (Command) list.getSelection().getValue();
			TableItem item = command == null ? null : new TableItem (command);
			selectedId = item == null ? -1 : item.id;
			rowOrder.selector.setValue (item);
			showSelection();
		});

		final List panels = editor.getPanels();
		final JComboBox functions = new JComboBox();
		for (Iterator it = panels.iterator(); it.hasNext();) {
			functions.addItem (((FunctionPanel) it.next()).getTitle());
		}
		ButtonPanel buttons = new ButtonPanel();
		buttons.add (functions);
		buttons.addButton ("New", null, e -> {
			int n = list.size() + 1;
			while (list.getByName ("Command " + n) != null) {
				n++;
			}
			Command command = editor.newCommand (
				(FunctionPanel) panels.get (functions.getSelectedIndex()), "Command " + n);
			list.add (command);
			list.getSelection().setValue (command);
		});
		final JButton delete = buttons.addButton ("Delete", null,
			e -> list.remove (list.getCommandAt (selectedIndex)));
		final JButton up = buttons.addButton ("Up", null,
			e -> list.moveRange (selectedIndex, selectedIndex, selectedIndex - 1));
		final JButton down = buttons.addButton ("Down", null,
			e -> list.moveRange (selectedIndex, selectedIndex, selectedIndex + 2));
		add (buttons, BorderLayout.SOUTH);
		listeners.addListener (e -> {
			delete.setEnabled (selectedIndex >= 0);
			up.setEnabled (selectedIndex > 0);
			down.setEnabled (selectedIndex >= 0 && selectedIndex < list.size() - 1);
		});
		listeners.fire (this, false);
	}

	/** Selects a row, if it is one. */
	final void selectRow (int row) {
		if (row >= 0) {
			table.setRowSelectionInterval (row, row);
		}
	}

	/** The row of the item with the id, or -1. */
	final int rowOf (int id) {
		for (int i = 0; i < rows.size(); i++) {
			if (((TableItem) rows.get (i)).id == id) {
				return i;
			}
		}
		return -1;
	}

	/** Selects the row of the selected command, or none. */
	private void showSelection() {
		if (rowOrder.selector.getValue() == null) {
			table.clearSelection();
		} else if (rowOrder.selectedIndex >= 0) {
			table.setRowSelectionInterval (rowOrder.selectedIndex, rowOrder.selectedIndex);
		}
	}
}
