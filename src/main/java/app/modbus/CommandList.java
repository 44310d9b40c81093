/*
 * An ordered list of commands that keeps a position list, a name lookup and an identity-to-index
 * map in step, and that tracks one selected command in a ValueHolder. Mutators change all three
 * structures before firing ListDataSupport events, so table and chooser listeners read a
 * consistent list. add and remove then call ensureSelection, which keeps a command selected while
 * any exist. writeTo saves the commands in list order, each under its key.
 */
package app.modbus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.ListDataListener;

import event.EventThread;
import event.ListDataSupport;
import event.ListenerList;
import event.Listener;
import xml.XmlWriter;
import xml.ElementHandler;
import xml.XmlWritable;
import uk.co.norrotec.util.SimpleValueHolder;
import uk.co.norrotec.util.ValueHolder;

/** Ordered list of commands.
 */
final class CommandList
	implements XmlWritable {
	/**
	 * Commands in display and save order.
	 */
	final ArrayList commands = new ArrayList();
	/**
	 * Maps a command's toString name to the command. add asserts that names are unique.
	 */
	private final Map commandsByName = new TreeMap();
	/**
	 * Maps each command, by identity, to its position in commands. It is rebuilt after every
	 * structural change so that indexOf stays in O(1).
	 */
	private final Map indexes = new IdentityHashMap();
	final ValueHolder selection = new SimpleValueHolder
		(null);
	final SelectionHandler selectionHandler = new SelectionHandler (this);
	/**
	 * Row to select when the selection becomes empty. It starts at -1, which ensureSelection
	 * treats as the first row.
	 */
	int selectedIndex;
	private final ListenerList listeners = new ListenerList();
	final ListDataSupport dataEvents = new ListDataSupport ();

	/*---------------------------------------------------------------------*/
	/* Accessor methods                                                    */
	/*---------------------------------------------------------------------*/

	CommandList() {
		super();
		selectedIndex = -1;
		selection.addValueListener (new SelectionListener (this));
	}

	final Command getByName (String name) {
		return (Command) commandsByName.get (name);
	}

	public final Command getCommandAt (int index) {
		// An index at or past the end gives null. A negative index reaches ArrayList.get and
		// throws.
		if (index >= commands.size()) {
			return null;
		} else {
			return (Command) commands.get (index);
		}
	}

	public final int indexOf (Command command) {
		// The command must be in the list: an absent command gives a null Integer, and unboxing it
		// throws NullPointerException.
		return ((Integer) indexes.get (command)).intValue();
	}

	public final int size() {
		return commands.size();
	}

	/**
	 * Selects a command only when nothing is selected and the list is non-empty. selectedIndex is
	 * clamped into range first, so with selectedIndex 5 and three commands, index 2 is selected.
	 */
	final void ensureSelection() {
		/*------------------------------------------------------------*/
		/* if nothing is selected and there are commands, select one  */
		/*------------------------------------------------------------*/
		int size = commands.size();
		if (selection.getValue() == null && 
		    size != 0) {
			if (selectedIndex < 0) {
				selectedIndex = 0;
			} else if (selectedIndex >= size) {
				selectedIndex = size - 1;
			}
			Command command = getCommandAt (selectedIndex);
			selection.setValue (command);
		}
	}

	private void rebuildIndexes() {
		indexes.clear();
		for (int i = 0; i < commands.size(); i++) {
			indexes.put (commands.get (i),
			             new Integer (i));
		}
	}

	/*---------------------------------------------------------------------*/
	/* Mutator methods                                                     */
	/*---------------------------------------------------------------------*/

	public final void replace (Command oldCommand,
	                           Command newCommand) {
		// Keeps the old command's position. Because the name map is re-keyed, a rename takes
		// effect.
		int index = indexOf (oldCommand);
		commands.set (index, newCommand);
		commandsByName.remove (oldCommand.toString());
		commandsByName.put (newCommand.toString(), newCommand);
		Integer i = (Integer) indexes.remove (oldCommand);
		assert (i != null);
		assert (i.intValue() == index);
		indexes.put (newCommand, 
		             new Integer (index));
		// A selected old command is swapped for its replacement, so the selection never points at
		// a command that is no longer in the list.
		if (selection.getValue() == oldCommand) {
			selection.setValue (newCommand);
		}
		/* Report a change to the data in the table. */
		dataEvents.fireContentsChanged (this,
		              index, index);
	}

	public final void add (Command newCommand) {
		EventThread.check();
		String name = newCommand.toString();
		assert (commandsByName.get (name) == null);
		// New commands are appended, so the new position equals the old size.
		int pos = commands.size();
		commands.add (newCommand);
		commandsByName.put (name, newCommand);
		indexes.put (newCommand, new Integer (pos));
		dataEvents.fireIntervalAdded (this,
		              pos, pos);
		// Adding to an empty list selects the new command.
		ensureSelection();
	}

	public final void moveRange (int start, int end, int newIndex) {
		assert (start <= end) : start + " " + end;
		assert (start >= 0) : start;
		assert (end < commands.size()) : end + " " + commands.size();
		assert (newIndex >= 0) : newIndex;
		assert (newIndex <= commands.size()) : newIndex + " " + commands.size();

		/* Remove the range of commands to be moved and keep them in 
		 * an array 
		 */
		Command[] temp = new Command [end - start + 1];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = (Command) commands.remove (start);
		}
		// Indexes are rebuilt after removal and again after insertion, so they match the list
		// whenever an event fires.
		rebuildIndexes();
		dataEvents.fireIntervalRemoved (this, start, end);

		/* Re-insert the commands to be moved */
		if (newIndex >= start) {
			// newIndex counts positions before removal. For example, moving items 1..2 of
			// [a,b,c,d,e,f] to 5: after removal 5 becomes 3, giving [a,d,e,b,c,f]. A target inside
			// the range, or just after it, puts the range back where it was.
			newIndex = Math.max (start, newIndex - temp.length);
		}
		for (int i = 0; i < temp.length; i++) {	
			commands.add (newIndex + i, temp[i]);
		}
		rebuildIndexes();
		dataEvents.fireIntervalAdded (this, 
		              newIndex, newIndex + temp.length - 1);
	}

	public final void remove (Command command) {
		EventThread.check();
		// The selection is cleared before the command leaves the list, so no selection listener
		// sees a selected command that is gone.
		selection.setValue (null);

		/* The command is removed from the data structures before the 
		 * removal event is fired.
		 */
		int pos = indexOf (command);
		Command removedCommand = (Command) commands.remove (pos);
		assert (removedCommand != null);
		removedCommand = (Command) commandsByName.remove (command.toString());
		assert (removedCommand != null);
		// Every later command shifts down one place, so the whole index map is rebuilt.
		rebuildIndexes();
		dataEvents.fireIntervalRemoved (this, pos, pos);
		// Selects again through selectedIndex, clamped to the shorter list.
		ensureSelection();
	}

	public final void clear() {
		EventThread.check();
		int size;
		// An empty list fires no event. ensureSelection is not called because nothing is left to
		// select.
		if ((size = commands.size()) > 0) {
			selection.setValue (null);
			commands.clear();
			commandsByName.clear();
			indexes.clear();
			dataEvents.fireIntervalRemoved (this, 0, size - 1);
		}
	}

	/*---------------------------------------------------------------------*/

	public final void addChangeListener (Listener listener) {
		listeners.addListener (listener);
	}

	public final void fireChange() {
		listeners.fire (this, false);
	}

	public final void addListDataListener (ListDataListener listener) {
		dataEvents.addListDataListener (listener);
	}

	public final ValueHolder getSelection() {
		return selection;
	}

	public final CommandChooser createChooserModel() {
		return new CommandChooser (this);
	}

	@Override
	public final void writeTo (XmlWriter writer)
		throws IOException {
		for (Iterator i = commands.iterator(); i.hasNext();) {
			Command command = (Command) i.next();
			// Each command is written as an element named by its key. The element order is the
			// list order.
			writer.writeObject (command.getKey(), command);
		}
	}

	public final ElementHandler createXmlHandler (
		boolean tester) {
		return new CommandFactory (this, tester);
	}
}
// vim:sw=3:ts=3
