package app.modbus.write;

import protocol.ObjectMap;
import uk.co.norrotec.util.ValueException;
import xml.ElementHandler;
import xml.ValueSetter;

/** A handler that reads a list of objects. */

final class ObjectListHandler extends ElementHandler  {
	//
	// Private data
	//

	/**
	 * An object whose content-setting method will be called when this
	 * object has finished its work.
	 */

	private final ValueSetter listener;

	/**
	 * The objects read so far.
	 */

	ObjectMap store;

	//
	// Construction
	//

	/**
	 * Create a handler to read an object list.
	 * @param setter The object that receives the completed object list.
	 */

	ObjectListHandler(ValueSetter setter) {
		this.listener = setter;
		this.store = new ObjectMap();
	}

	//
	// Content
	//

	@Override
	public final ElementHandler getChildHandler(String tag) {
		if (tag.equalsIgnoreCase("object")) {
			return new ObjectEntryHandler(this);
		} else {
			return null;
		}
	}

	@Override
	public final void end(String value) throws ValueException {
		// Text directly inside the objects element is rejected.
		if (!value.equals("")) {
			throw new ValueException("Value not allowed");
		}

		// The list is handed on only when the element ends, so the setter never sees a partly read
		// list.
		this.listener.setValue(this.store);
	}
}
