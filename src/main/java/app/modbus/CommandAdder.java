/*
 * Adds each command that the configuration file's command parsers build to the command list.
 * Command names must be unique, so a name read twice stops the load.
 */
package app.modbus;

import uk.co.norrotec.util.ValueException;
import xml.ValueSetter;

final class CommandAdder implements ValueSetter {
	private final CommandFactory factory;
	private final CommandList model;

	CommandAdder (CommandFactory factory, CommandList model) {
		this.factory = factory;
		this.model = model;
	}

	@Override
	public final void setValue (Object value) throws ValueException {
		Command command = (Command) value;
		if (model.getByName (command.toString()) != null) {
			throw new ValueException ("Command name used twice: " + command);
		}
		model.add (command);
	}
}
