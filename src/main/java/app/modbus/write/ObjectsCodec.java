package app.modbus.write;

import java.io.IOException;
import java.util.ArrayList;

import protocol.ObjectMap;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.XmlWriter;

/**
 * Read or write a list of objects.  The caller writes the
 * containing <code>objects</code> element.
 */

public final class ObjectsCodec {
	//
	// Static methods
	//
	
	/**
	 * Write each object in the given list as an <code>object</code> element.
	 * @param writer The writer that accepts the objects.
	 * @param objects The object list to be stored.
	 */
	
	public static void writeObjects(XmlWriter writer, ObjectMap objects) throws IOException {
		ArrayList ids = objects.getIds();
		for (Integer id : (ArrayList<Integer>)ids) {
			writer.startElement("object");
			
			// The 16 here matches the 16 given to the IntHandler that reads the id back, and that
			// handler accepts only 0 to 255.
			writer.writeInt("id", id, 16);
			String name = objects.getName(id);
			// An empty name is left out. The reader starts each name as empty, so it reads back
			// the same.
			if (!name.equals("")) {
				writer.writeString("name", name);
			}
			// The value is always written, even when it is empty.
			writer.writeString("value", objects.getValue(id));
			
			writer.endElement("object");
		}
	}
	
	/**
	 * Get an object list reader that uses the given value setter.
	 * @param setter The object that receives the list when the
	 * <code>objects</code> handler completes.
	 * @return An object list reader that acts on the given value setter.
	 */
	
	public static ElementHandler createReader(ValueSetter setter) {
		return new ObjectListHandler(setter);
	}
}
