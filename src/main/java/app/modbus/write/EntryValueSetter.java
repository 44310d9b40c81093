package app.modbus.write;

import xml.ValueSetter;

/**
 * Set the value of the entry.
 */

final class EntryValueSetter implements ValueSetter {
	
	//
	// Private data
	//
	
	/** The entry handler that owns this object entry value setter. */
	private ObjectEntryHandler entry = null;
	
	//
	// Construction
	//
	
	EntryValueSetter(ObjectEntryHandler entry) {
		this.entry = entry;
	}
	
	//
	// Service requests
	//
	
	/**
	 * Set the value of an object entry.
	 * @param value The value of the object.
	 */
	
	@Override
	public final void setValue(Object value) {
		String entryValue = (String) value;
		// If the value element appears more than once, the last one read wins. With none, the
		// value stays empty.
		this.entry.value = entryValue;			
	}
}
