/*
 * Reads one object element of an expected object list, as ObjectsCodec.writeObjects writes it: an
 * id in hex (0..255), an optional name and a value. When the element closes, the object goes into
 * the ObjectHandler's list; an object without an id is dropped. A name or value left out stays
 * empty.
 */
package app.modbus;

import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;

final class ObjectElement extends ElementHandler {
    private final ObjectHandler      handler;
    int            id;
    String         name;
    String         value;

    ObjectElement(ObjectHandler handler) {
        this.handler = handler;
        this.id = -1;
        this.name = "";
        this.value = "";
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("id")) {
            return new IntegerElement(0, 255, 16, number -> this.id = (Integer) number);
        }
        if (tag.equals("name")) {
            return new StringElement(text -> this.name = (String) text);
        }
        if (tag.equals("value")) {
            return new StringElement(text -> this.value = (String) text);
        }
        return null;
    }

    @Override
    public final void end(String text) throws uk.co.norrotec.util.ValueException {
        super.end(text);
        if (this.id >= 0) {
            this.handler.objects.add(this.id, this.name, this.value);
        }
    }
}
