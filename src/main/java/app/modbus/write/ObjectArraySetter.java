package app.modbus.write;

import uk.co.norrotec.util.Value;
import xml.ValueSetter;

/**
 * Store the array of command 17 entries.
 */

final class ObjectArraySetter implements ValueSetter {
	//
	// Private data
	//
	
	/** The requestor. */
	private ObjectStoreHandler owner = null;
	
	//
	// Construction
	//
	
	ObjectArraySetter(ObjectStoreHandler handler) {
		this.owner = handler;
	}
	
	//
	// Content
	//
	
	/**
	 * Set the value of the received command 17 entries.
	 * @param result The array of command 17 entries.
	 */
	
	@Override
	public final void setValue(Object result) {
		Value[] entries = (Value[]) result;
		// The whole array is replaced, not merged, so only the entries read last remain.
		this.owner.owner.entries = entries;
	}
}
