/*
 * One Modbus function's part of the command edit view: the fields of its command, the values the
 * last response held, and in tester mode the values expected. CommandEditPanel shows the panel of
 * the selected command's key and builds commands from it.
 */
package app.modbus;

import javax.swing.JPanel;

import event.Listener;
import protocol.ModbusException;

/**
 * The panel of one Modbus function.
 */
interface FunctionPanel {
	/** The key of the commands this panel shows, such as "cmd_3". */
	String getKey();

	JPanel getPanel();

	/** The title of the function, such as "3 Read Holding Registers". */
	String getTitle();

	void setEnabled (boolean enabled);

	/** Whether the expected values can be edited, false when an exception is expected. */
	void setExpectingResponse (boolean expecting);

	/** Whether an actual response is shown, so that differences from the expected are marked. */
	void setActualAvailable (boolean available);

	/** Checks the fields, reporting the first bad one; true if all are valid. */
	boolean checkFields();

	/** Shows a command's fields and expected values; null shows the defaults. */
	void setCommand (Command command);

	/** Shows the values of a command's actual result; null clears them. */
	void setResponse (CommandResult response);

	/** Makes the values of the actual response the expected values. */
	void copyActualToExpected();

	/** Adds a listener for changes of the fields. */
	void addChangeListener (Listener listener);

	/** Builds a command from the fields, expecting the exception given (null for none). */
	Command createCommand (String name, ModbusException expected);
}
