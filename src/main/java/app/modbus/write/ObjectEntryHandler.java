package app.modbus.write;

import uk.co.norrotec.util.ValueException;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

/**
 * Report an object definition to the parent handler once all the
 * properties of the object have been read.
 */
 
class ObjectEntryHandler extends ElementHandler implements ValueSetter {
	//
	// Private data
	//
	
    private ObjectListHandler parent;
	
	/** The object's name. */
	String name;
	
	/** The object's value. */
	String value;

	/** The object's id, or -1 if none has been read. */
	int id;
	
	//
	// Construction
	//
	
	ObjectEntryHandler(ObjectListHandler objectListHandler) {
		this.parent = objectListHandler;
		this.id = -1; // normal values are allowed to be 0-255 incl.
	    this.name = "";
		this.value = "";
	}
	
	//
	// The BaseHandler contract
	//
	
	@Override
	public final ElementHandler getChildHandler(String tag) {
		if (tag.equalsIgnoreCase("id")) {
			// The id must be in 0 to 255, so the initial -1 never comes from input.
			return new IntegerElement(
					0, 255, 16,
					this);
		} else if (tag.equalsIgnoreCase("name")) {
			return new StringElement(
					new EntryNameSetter(this));
		} else if (tag.equalsIgnoreCase("value")) {
			return new StringElement(
					new EntryValueSetter(this));
		} else {
			return null;
		}
	}
	
	@Override
	public final void end(String value) throws ValueException {
		if (!value.equals("")) {
			throw new ValueException("Value not allowed");
		}
		
		// An entry without an id is dropped. The id may appear before or after name and value,
		// because nothing is stored until the entry ends.
		if (this.id >= 0) {
			this.parent.store.setValue(this.id, this.value);
			this.parent.store.setName(this.id, this.name);
		}
	}
	
	//
	// The ValueSetter contract
	//

	public void setId(Integer value) {
		this.id = value;
	}

	@Override
	public void setValue(Object value) {
		setId((Integer) value);
	}
}
