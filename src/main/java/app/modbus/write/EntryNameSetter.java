package app.modbus.write;

import xml.ValueSetter;

/**
 * Set the name of the entry.
 */

final class EntryNameSetter implements ValueSetter {
	
	//
	// Private data
	//
	
	/** The entry handler that owns this value setter. */
	private ObjectEntryHandler entry = null;
	
	//
	// Construction
	//
	
	EntryNameSetter(ObjectEntryHandler entry) {
		this.entry = entry;
	}
	
	//
	// Content
	//
	
	/**
	 * Set the name of object entry.
	 * @param name The name of the object.
	 */
	
	@Override
	public final void setValue(Object name) {
		String entryName = (String) name;
		// If the name element appears more than once, the last one read wins.
		this.entry.name = entryName;
	}
}
