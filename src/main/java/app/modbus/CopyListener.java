/*
 * The Copy button of the command edit view: adds to the command list a copy of the command shown,
 * named "Copy of" its name (numbered when that name is taken), and selects the copy. A command
 * that no panel shows is copied through its XML.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import uk.co.norrotec.util.ValueException;
import xml.XmlLoader;
import xml.XmlWriter;

final class CopyListener implements ActionListener {
	private final CommandEditPanel panel;

	CopyListener (CommandEditPanel panel, AppFrame owner, AppContext context) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		String name = "Copy of " + panel.currentCommand;
		for (int i = 2; panel.commandList.getByName (name) != null; i++) {
			name = "Copy " + i + " of " + panel.currentCommand;
		}
		// Copy is offered only while the fields hold the command as saved.
		Command copy = panel.currentPanel == null ? copyOf (panel.currentCommand, name) :
			panel.currentPanel.createCommand (
				name,
				panel.tester ? panel.expectedOutcome.getException() : null);
		panel.commandList.add (copy);
		panel.commandList.getSelection().setValue (copy);
	}

	/* The command written as XML and read back, its name (written first) given the copy's prefix. */
	private Command copyOf (Command command, String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CommandList copies = new CommandList();
		try {
			try (XmlWriter writer = new XmlWriter (out, "commands")) {
				writer.writeObject (command.getKey(), command);
			}
			String prefix = name.substring (0, name.length() - command.toString().length());
			String xml = out.toString (StandardCharsets.UTF_8)
				.replaceFirst ("<name>", "<name>" + prefix);
			XmlLoader.load (new ByteArrayInputStream (xml.getBytes (StandardCharsets.UTF_8)),
				"commands", copies.createXmlHandler (panel.tester));
		} catch (IOException | ValueException ex) {
			throw new IllegalStateException (ex);
		}
		return copies.getCommandAt (0);
	}
}
