/*
 * Reads and writes the register groups of a GroupsCommand: each is a group element holding
 * address (0..65535) and count (1..65535). The caller writes the containing groups element; the
 * handler reads that element and hands a RegisterGroup array to its setter.
 */
package app.modbus.write;

import java.io.IOException;
import java.util.ArrayList;

import protocol.RegisterGroup;
import uk.co.norrotec.util.ValueException;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.ValueSetter;
import xml.XmlWriter;

public final class GroupsXml {
    private GroupsXml() {
    }

    public static void writeGroups(XmlWriter writer, RegisterGroup[] groups) throws IOException {
        for (RegisterGroup group : groups) {
            writer.startElement("group");
            writer.writeInt("address", group.getAddress());
            writer.writeInt("count", group.getCount());
            writer.endElement("group");
        }
    }

    public static ElementHandler createHandler(final ValueSetter setter) {
        return new ElementHandler() {
            private final ArrayList<RegisterGroup> groups = new ArrayList<>();

            @Override
            public ElementHandler getChildHandler(String name) {
                if (name.equalsIgnoreCase("group"))
                    return new GroupHandler(groups);
                return null;
            }

            @Override
            public void end(String value) throws ValueException {
                super.end(value);
                setter.setValue(groups.toArray(new RegisterGroup[0]));
            }
        };
    }

    /**
     * RegisterGroup has no equals of its own, so groups are compared by address and count.
     */
    public static boolean sameGroups(RegisterGroup[] a, RegisterGroup[] b) {
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++) {
            if (a[i].getAddress() != b[i].getAddress() || a[i].getCount() != b[i].getCount())
                return false;
        }
        return true;
    }

    /**
     * Reads one group element; address and count are both required.
     */
    private static final class GroupHandler extends ElementHandler {
        private final ArrayList<RegisterGroup> groups;
        private Integer address;
        private Integer count;

        GroupHandler(ArrayList<RegisterGroup> groups) {
            this.groups = groups;
        }

        @Override
        public ElementHandler getChildHandler(String name) {
            if (name.equalsIgnoreCase("address"))
                return new IntegerElement(0, 65535, value -> address = (Integer) value);
            if (name.equalsIgnoreCase("count"))
                return new IntegerElement(1, 65535, value -> count = (Integer) value);
            return null;
        }

        @Override
        public void end(String value) throws ValueException {
            super.end(value);
            if (address == null || count == null)
                throw new ValueException("<address> and <count> needed");
            groups.add(new RegisterGroup(address, count));
        }
    }
}
