/*
 * Device identification objects (function 43/14), by object id in ascending order, each with a
 * name and a value, plus the conformity level the slave reports. Setting a name or value to null
 * removes the object; setting one of an absent object adds it with the other empty.
 */
package protocol;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * A set of device identification objects.
 */
public final class ObjectMap {
    /** Name and value by id. */
    private final TreeMap<Integer, String[]> objects = new TreeMap<>();

    /** The conformity level. */
    private int conformityLevel;

    /**
     * Returns an independent copy.
     * @return The copy.
     */
    public ObjectMap copy() {
        final ObjectMap result = new ObjectMap();
        for (final Map.Entry<Integer, String[]> e : objects.entrySet()) {
            result.objects.put(e.getKey(), e.getValue().clone());
        }
        result.conformityLevel = conformityLevel;
        return result;
    }

    /**
     * Returns the object ids.
     * @return The ids in ascending order.
     */
    public ArrayList<Integer> getIds() {
        return new ArrayList<>(objects.keySet());
    }

    /**
     * Returns an object's name.
     * @param id The object id.
     * @return The name, or null if there is no such object.
     */
    public String getName(final int id) {
        final String[] object = objects.get(id);
        return object == null ? null : object[0];
    }

    /**
     * Returns an object's value.
     * @param id The object id.
     * @return The value, or null if there is no such object.
     */
    public String getValue(final int id) {
        final String[] object = objects.get(id);
        return object == null ? null : object[1];
    }

    /**
     * Sets an object's name.
     * @param id The object id.
     * @param name The name, or null to remove the object.
     */
    public void setName(final int id, final String name) {
        set(id, 0, name);
    }

    /**
     * Sets an object's value.
     * @param id The object id.
     * @param value The value, or null to remove the object.
     */
    public void setValue(final int id, final String value) {
        set(id, 1, value);
    }

    /**
     * Adds or replaces an object.
     * @param id The object id.
     * @param name The name.
     * @param value The value.
     */
    public void add(final int id, final String name, final String value) {
        objects.put(id, new String[] {name, value});
    }

    /**
     * Returns the conformity level.
     * @return The level.
     */
    public int getConformityLevel() {
        return conformityLevel;
    }

    /**
     * Sets the conformity level.
     * @param level The level.
     */
    public void setConformityLevel(final int level) {
        conformityLevel = level;
    }

    private void set(final int id, final int field, final String text) {
        if (text == null) {
            objects.remove(id);
            return;
        }
        objects.computeIfAbsent(id, k -> new String[] {"", ""})[field] = text;
    }
}
