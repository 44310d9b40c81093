package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import event.ValueEvent;

/**
 * Listen for selected row changes and record the selected key in the
 * panel, notifying its listeners when it changes.
 */

final class ConformitySelectionListener implements ListSelectionListener {
	//
	// Private data
	//
	
	/** The panel that owns this listener. */
	private ConformityTable panel;

	/**
	 * Create a listener for table selection events.
	 * 
	 * @param objComparePanel The panel that owns this listener.
	 */
	
	ConformitySelectionListener(ConformityTable objComparePanel) {
		this.panel = objComparePanel;
	}
	
	//
	// The ListSelectionListener contract.
	//
	
	/**
	 * Accept a selection event for this panel.  An empty selection
	 * restores the row of the selected key.
	 */

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Only the final selection counts, not each step of a drag.
		if (e.getValueIsAdjusting()) {
			return;
		}
		
		int row = this.panel.table.getSelectedRow();
		if (row < 0) {
			// An empty selection is replaced by the row of the selected key. With no key,
			// selectRow(-1) returns at once.
			this.panel.selectRow(
					this.panel.rowIndexOf(this.panel.selectedKey));
			return;
		}
		
		ComparisonRow entry = (ComparisonRow) this.panel.rows.get(row);
		int key = entry.id;
		// An event fires only when the key changes, so reselecting the same object is silent.
		if (key != this.panel.selectedKey) {
			this.panel.selectedKey = key;
			this.panel.listeners.fireEvent(new ValueEvent(this));
		}
	}
}
