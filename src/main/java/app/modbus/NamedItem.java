/*
 * What the runner shows of the program it starts: its name, version and description.
 */
package app.modbus;

/**
 * A named, versioned program.
 */
public interface NamedItem {
	String getVersion();

	String getName();

	String getDescription();
}
