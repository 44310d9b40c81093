/*
 * Gathers object children into one ObjectMap. Each object child gets an ObjectElement bound to
 * this handler and its shared list. When the element closes, any text of its own is rejected and
 * the list goes to the callback. A list with no objects is passed on all the same.
 */
package app.modbus;

import protocol.ObjectMap;
import xml.ElementHandler;
import xml.ValueSetter;

final class ObjectHandler extends ElementHandler {
    ObjectMap        objects;
    private final ValueSetter       callback;

    ObjectHandler(ValueSetter callback) {
        this.callback = callback;
        this.objects = new ObjectMap();
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("object")) {
            return new ObjectElement(this);
        }
        return null;
    }

    @Override
    public final void end(String text) throws uk.co.norrotec.util.ValueException {
        if (!text.equals("")) {
            throw new uk.co.norrotec.util.ValueException("Value not allowed");
        }
        this.callback.setValue(this.objects);
    }

}
