package app.modbus.write;

import protocol.ObjectMap;
import uk.co.norrotec.util.ValueType;
import xml.ValuesElement;
import xml.ElementHandler;
import xml.ValueSetter;

/**
 * Handle the contents read for an object store.
 */

class ObjectStoreHandler extends ElementHandler implements ValueSetter {
	//
	// Private data
	//
	
	/** The object store that owns this handler. */
	final ObjectStore owner;
	
	//
	// Contruction
	//
	
	/**
	 * Create a handler for the object store.
	 * @param objectStore The object store that owns this handler.
	 */

	ObjectStoreHandler(ObjectStore objectStore) {
		this.owner = objectStore;
	}

	//
	// The BaseHandler contract
	//

	@Override
	public final ElementHandler getChildHandler(String tag) {
		// Tags match case-insensitively, and any other tag gets no child handler.
		if (tag.equalsIgnoreCase("objects")) {
			return ObjectsCodec.createReader(this);
		}
		if (tag.equalsIgnoreCase("cmd17")) {
			return new ValuesElement(
					ValueType.uint8, 16, true,
					new ObjectArraySetter(this));
		}
		return null;
	}

	@Override
	public final void finish() {
		// This fires once, after all child elements have been read, so listeners see the complete
		// store and entries.
		this.owner.listeners.fire(this, false);
	}

	//
	// The ValueSetter contract
	//

	public void setStore(ObjectMap value) {
		this.owner.store = value;
	}

	@Override
	public void setValue(Object value) {
		// The objects reader delivers its finished ObjectMap through this setter.
		setStore((ObjectMap) value);
	}
}
