package app.modbus.write;

import java.io.IOException;

import event.ListenerList;
import protocol.ObjectMap;
import uk.co.norrotec.util.Value;
import xml.ElementHandler;
import xml.XmlWritable;
import xml.XmlWriter;

/**
 * An object store holds a list of objects and the command 17 data,
 * and can write them out and read them back in.
 */
 
public final class ObjectStore implements XmlWritable {
	
	//
	// Private data
	//

	/** A definition of an object in terms of its properties. */
	ObjectMap store;
	
	/** Storage for command 17 data. */
	Value[] entries;
	
	/** Listeners notified when the contents have been read. */
	ListenerList listeners;
	
	//
	// Construction
	//

	/**
	 * Create an object store.
	 */
	
	public ObjectStore() {
	}
	
	//
	// Service requests
	//

	public final ObjectMap getStore() {
		// Callers get store.copy() and a clone of the array rather than the fields. Both fields
		// are null until createHandler has run.
		return store.copy();
	}
	
	public final Value[] getEntries() {
		// The array clone is shallow, so its NumericValue elements are shared with this store.
		return entries.clone();
	}
	
	//
	// The XmlSaveable contract
	//
	
	/**
	 * Write the objects and the command 17 data.
	 * @see XmlWriter
	 */
	
	@Override
	public final void writeTo(XmlWriter writer) throws IOException {
		writer.startElement("objects");
		ObjectsCodec.writeObjects(writer, this.store);
		writer.endElement("objects");
	
		// The 16 here matches the 16 given to the ArrayHandler that reads cmd17 back. Change both
		// together.
		writer.writeValues("cmd17", entries, 16);
	}
	
	/**
	 * Clear the contents and return a handler that reads them back in.
	 * @see ElementHandler
	 */
	
	public final ElementHandler createHandler() {
		// The contents are reset first, so an element missing from the input leaves an empty list
		// rather than the previous contents.
		this.store = new ObjectMap();
		this.entries = new Value[0];
		return new ObjectStoreHandler(this);
	}
}
