/*
 * A field choosing one command of a command list by name. Its selection is the list's selection,
 * so every view of the list shows the same command, and it follows the list as commands are
 * added, moved and removed.
 */
package app.modbus;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import event.Listener;
import gui.ValueField;

final class CommandChooser extends ValueField {
	final CommandList listModel;
	private final JComboBox combo;

	CommandChooser (CommandList list) {
		super (null, "Command");
		listModel = list;
		final ChooserModel model = new ChooserModel();
		list.addListDataListener (model);
		list.getSelection().addValueListener (e -> model.changed());
		combo = new JComboBox (model);
		combo.setRenderer (new TooltipRenderer (this, list, combo.getRenderer()));
	}

	/** The combo box model over the command list. */
	private final class ChooserModel extends AbstractListModel implements ComboBoxModel,
			ListDataListener {
		@Override
		public int getSize() {
			return listModel.size();
		}

		@Override
		public Object getElementAt (int index) {
			return listModel.getCommandAt (index);
		}

		@Override
		public Object getSelectedItem() {
			return listModel.getSelection().getValue();
		}

		@Override
		public void setSelectedItem (Object item) {
			listModel.getSelection().setValue (item);
		}

		void changed() {
			fireContentsChanged (this, -1, -1);
		}

		@Override
		public void intervalAdded (ListDataEvent e) {
			fireIntervalAdded (this, e.getIndex0(), e.getIndex1());
		}

		@Override
		public void intervalRemoved (ListDataEvent e) {
			fireIntervalRemoved (this, e.getIndex0(), e.getIndex1());
		}

		@Override
		public void contentsChanged (ListDataEvent e) {
			fireContentsChanged (this, e.getIndex0(), e.getIndex1());
		}
	}

	/** The command chosen, or null. */
	final Command getSelectedCommand() {
		return (Command) listModel.getSelection().getValue();
	}

	/** Adds a listener for changes of the chosen command. */
	final void addSelectionListener (Listener listener) {
		listModel.getSelection().addValueListener (listener);
	}

	@Override
	public final JComponent getField() {
		return combo;
	}

	@Override
	public final Object getValue() {
		return getSelectedCommand();
	}

	@Override
	public final void setValue (Object value) {
		listModel.getSelection().setValue (value);
	}
}
