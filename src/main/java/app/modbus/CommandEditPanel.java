/*
 * A Swing view for picking a saved Modbus command, editing its fields and sending it to the slave.
 * The command chooser, built from the slave's CommandList, selects a command. showSelectedCommand
 * then shows the function panel whose key matches the command in a CardLayout and loads the name,
 * the saved expected result and the last actual result. Listener objects on the chooser, name
 * field, panels and buttons call back into showSelectedCommand, updateOutcomes and updateButtons.
 * These share currentCommand and currentPanel, and each pass through updateButtons notifies
 * listeners added through addListener. Sending hands a SendTask to the ConnectionHandler.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import event.EventThread;
import event.ListenerList;
import event.Listener;
import gui.ButtonPanel;
import gui.GridPanel;
import gui.Gui;
import gui.MessageBar;
import gui.TextInputField;
import gui.ViewPanel;
import protocol.ModbusLink;
import protocol.ModbusException;

public final class CommandEditPanel
	implements ViewPanel {
	/**
	 * Supplies the frame, the help action, the connection and running state, and state-change
	 * events.
	 */
	private final AppContext context;
	/**
	 * Chooses the tester layout: outcome fields, the Expect button and "Test" as the send button's
	 * label.
	 */
	final boolean tester;
	final ConnectionHandler connection;
	final CommandContext slave;
	final MessageBar messageBar;
	private final JPanel mainPanel;
	private final JPanel cardPanel;
	final TextInputField nameField;
	private final JButton testButton;
	private final JButton applyButton;
	private final JButton resetButton;
	private final JButton copyButton;
	private final JButton expectButton;
	/**
	 * FunctionPanel instances in function order. The same list feeds panelsByName, the card
	 * layout, the change listeners and getPanels.
	 */
	private final List commandPanels;
	final ExpectedOutcomeField expectedOutcome;
	final ActualOutcomeField actualOutcome;
	final CommandList commandList;
	private final CommandChooser commandChooser;
	/**
	 * Maps a command key to the panel that edits commands with that key. showSelectedCommand uses
	 * it to pick currentPanel.
	 */
	private final Map panelsByName;
	/**
	 * Panel for the selected command. It is null while the selected command's key has no panel.
	 */
	FunctionPanel currentPanel;
	/**
	 * Command last loaded into the view. It is compared by identity with the chooser's selection,
	 * so reselecting the same command does not reload the fields.
	 */
	Command currentCommand;
	/**
	 * Receives fireStateChanged events for listeners added through addListener.
	 */
	private final ListenerList notifier;
		
	public CommandEditPanel (AppContext context,
                             ConnectionHandler connection,
                             CommandContext slave,
	                         AppFrame owner) {
		EventThread.check();
		this.context = context;
		this.connection = connection;
		this.slave = slave;
		tester = true;
		notifier = new ListenerList();

		/*-----------------------------------------------------------------*/
		/* Message bar                                                     */
		/*-----------------------------------------------------------------*/

		messageBar = new MessageBar (
			"comedit",
			context.getFrame());
        messageBar.addMessageListener (new MessageBarListener (this));

		/*-----------------------------------------------------------------*/
		/* Command panels                                                  */
		/*-----------------------------------------------------------------*/

		commandList = slave.getCommandList();
		commandPanels = new ArrayList();
		if (!tester) {
			commandPanels.add (new HighLevelReadPanel (
				context,
				slave,
				messageBar));
			commandPanels.add (new HighLevelWritePanel (
				context,
				slave,
				messageBar));
		}
		commandPanels.add (new ReadBitsPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadBitsPanel (
			2,
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadRegistersPanel (
			context,
			messageBar,
			tester));
		commandPanels.add (new ReadRegistersPanel (
			4,
			context,
			messageBar,
			tester));
		commandPanels.add (new WriteCoilPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new WriteRegisterPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadExceptionStatusPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new DiagnosticsPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new CommEventCounterPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new CommEventLogPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new WriteCoilsPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new WriteRegistersPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReportSlaveIdPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadFileRecordPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new WriteFileRecordPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new MaskWriteRegisterPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadWriteRegistersPanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadFifoQueuePanel (
			context,
			slave,
			messageBar,
			tester));
		commandPanels.add (new ReadDeviceIdPanel (
			context,
			slave,
			messageBar,
			tester));
		// The first panel in the list is current until a command is chosen. It stays disabled
		// until updateButtons finds a selection in the chooser.
		currentPanel = (FunctionPanel) commandPanels.get (0);
		currentPanel.setEnabled (false);

		/* Index the panels by the key of the commands they handle, for use
		 * in the selection listener.
		 */
		panelsByName = new HashMap();
		for (Iterator it = commandPanels.iterator(); it.hasNext();) {
			FunctionPanel panel = (FunctionPanel) it.next();
			// Keys index the map, so a later panel with the same key would replace an earlier one.
			panelsByName.put (panel.getKey(), panel);
		}
		// Null so that the first showSelectedCommand call sees the chooser's selection as a
		// change.
		currentCommand = null;

		/*-----------------------------------------------------------------*/
		/* Main panel                                                      */
		/*-----------------------------------------------------------------*/

		mainPanel = new JPanel();
		mainPanel.setLayout (new BorderLayout());

		JLabel mainTitle = Gui.createTitle (getTitle());
		mainPanel.add (mainTitle, BorderLayout.NORTH);
		mainPanel.add (messageBar, BorderLayout.SOUTH);

		JPanel columnPanel = new JPanel();
		mainPanel.add (columnPanel, BorderLayout.CENTER);
		columnPanel.setLayout (new BoxLayout (columnPanel, 
			BoxLayout.Y_AXIS));

		/** List of existing commands, and command name **********/

		GridPanel row = new GridPanel();
		columnPanel.add (row);
		// The chooser reads its entries from commandList. It starts disabled, and updateButtons
		// enables it once the list holds at least one command.
		commandChooser = this.commandList.createChooserModel();
		row.addField (commandChooser);
		commandChooser.setToolTip (
			"Select Modbus command to " +
			"be viewed/edited");
		commandChooser.setEnabled (false);
		commandChooser.addSelectionListener (new ChooserListener (this));

		nameField = new TextInputField (messageBar, "Name");
		row.addField (nameField);
		nameField.setToolTip (
			"Name for saved command");
		// A name longer than 78 characters is not accepted by the field.
		nameField.setMaxLength (78);
		nameField.setColumns (20);
		nameField.addListener (new NameListener (this));

		/** Panel which depends on the function selected **********/

		cardPanel = new JPanel();
		cardPanel.setLayout (new CardLayout());
		columnPanel.add (cardPanel);
		for (Iterator it = commandPanels.iterator(); it.hasNext();) {
			FunctionPanel panel = (FunctionPanel) it.next();
			cardPanel.add (panel.getPanel(), panel.getKey());
		}
		// A command of a key that no panel handles, such as cmd_raw, is shown with this empty card.
		cardPanel.add (new JPanel(), "");

		/** Command on tester **************************/

		if (tester) {
			// Two label/field rows. Each row starts from fresh constraints, so the first row's
			// column and fill settings do not carry over.
			GridPanel outcomePanel = new GridPanel();
			columnPanel.add (outcomePanel);

			expectedOutcome = new ExpectedOutcomeField ("Expected Outcome");
			GridBagConstraints gbc = outcomePanel.createConstraints();
			outcomePanel.add (expectedOutcome.getLabel(), gbc);

			// The field sits in the second grid column and takes all spare width.
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			outcomePanel.add (expectedOutcome.getField(), gbc);

			actualOutcome = new ActualOutcomeField (
				"Actual Outcome",
				context.getFrame());
			actualOutcome.setColumns (20);
			gbc = outcomePanel.createConstraints();
			outcomePanel.add (actualOutcome.getLabel(), gbc);

			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			outcomePanel.add (actualOutcome.getField(), gbc);
		} else {
			expectedOutcome = null;
			actualOutcome = null;
		}
		
		/** Buttons ****************************************/

		ButtonPanel blp = new ButtonPanel();
		columnPanel.add (blp);

		applyButton = blp.addButton (
			"Apply",
			null,
			new ApplyListener (this));
		applyButton.setMnemonic (KeyEvent.VK_V);
		applyButton.setToolTipText (
			"Save changes to command definition");

		copyButton = blp.addButton (
			"Copy",
			null,
			new CopyListener (this, owner, context));
		copyButton.setMnemonic (KeyEvent.VK_P);
		copyButton.setToolTipText (
			"Create new command definition by copying this one");

		resetButton = blp.addButton (
			"Reset",
			null,
			new ResetListener (this));
		resetButton.setMnemonic (KeyEvent.VK_R);
		resetButton.setToolTipText (
			"Reset fields to last saved values");

		testButton = blp.addButton (
			tester ? "Test" : "Send",
			null,
			new SendListener (this));
		testButton.setMnemonic (tester ? KeyEvent.VK_T : KeyEvent.VK_S);
		testButton.setToolTipText (
			"Send command to slave");

		if (tester) {
			expectButton = blp.addButton (
				"Expect actual",
				null,
				new ExpectListener (this));
			expectButton.setMnemonic (KeyEvent.VK_E);
			expectButton.setToolTipText (
				"Use actual values as expected");
			// Starts disabled, and updateButtons enables it once an actual outcome is present.
			Gui.setEnabled (expectButton, false);
		} else {
			expectButton = null;
		}

		blp.addHelpAction (getHelpAction());

		/** Listeners *************************************/

		commandList.addChangeListener (new CommandListListener (this));

		context.addStateListener (new ContextListener (this));

		// One listener instance is shared by every function panel and the expected outcome field.
		PanelChangeListener changeListener = new PanelChangeListener (this);
		for (Iterator it = commandPanels.iterator(); it.hasNext();) {
			FunctionPanel panel = (FunctionPanel) it.next();
			panel.addChangeListener (changeListener);
		}
		if (tester) {
			expectedOutcome.addChangeListener (changeListener);
		}

		// slave.getCommandList() is the same list held in commandList, so that list now has two
		// change listeners from this view.
		slave.getCommandList().addChangeListener (new CommandListUpdateListener (this));
	}

	/* Load appropriate function panel for the selected command. Copy the 
         * expected response and the actual command response to the display. 
         */
	final void showSelectedCommand() {
		Command newCmd = commandChooser.getSelectedCommand();
		// The chooser's selection is compared by identity, so nothing happens when the selection
		// has not changed.
		if (newCmd != currentCommand) {
			currentCommand = newCmd;
			// With no selection the previous panel and card stay in place, and that panel is given
			// a null command below.
			if ((currentCommand != null)) {
				String desc = newCmd.getKey();
				currentPanel = (FunctionPanel) panelsByName.get (desc);
				CardLayout cl = (CardLayout) cardPanel.getLayout();
				// A key with no panel leaves currentPanel null and shows the empty card registered
				// under "".
				cl.show (cardPanel, currentPanel == null ? "" : desc);
			}
			if (currentPanel != null) {
				currentPanel.setCommand (newCmd);
			}
			nameField.setValue (newCmd == null ? "" : newCmd.toString());
			updateOutcomes (newCmd);
		}
	}

	/**
	 * Shows the saved actual result in the panel and, in tester mode, fills both outcome fields
	 * and reports pass or fail. It ends by refreshing the buttons.
	 */
	void updateOutcomes (Command command) {
		messageBar.clear();
		if (command != null) {
			/* Use the saved actual response. */
			CommandResult actual = command.getExecutionResult();
			if (currentPanel != null) {
				currentPanel.setResponse (actual);
			}
			if (tester) {
				CommandResult expectedResponse = command.getInitialResult();
				ModbusException expected = 
					expectedResponse == null ? null : expectedResponse.getException();
				ModbusException actualValue = 
					actual == null ? null : actual.getException();
				expectedOutcome.setException (expected);
				// Highlight only when a result exists and its exception disagrees with the
				// expected one. For example, if no exception is expected and the slave returned
				// one, the field is highlighted; if exception E is expected and an exception
				// matching E came back, it is not.
				boolean highlight = actual != null && 
				                    (expected == null ? 
				                      actualValue != null :
				                      ! expected.matches (actualValue));
				// Null means the command has not run. A run without an exception shows
				// NO_EXCEPTION, so the Expect check in updateButtons sees a value.
				actualOutcome.showException (
					actual == null ? 
						null :
						(actualValue == null ? ModbusException.NO_EXCEPTION
						                     : actualValue),
					highlight);
				messageBar.clear();
				// Pass or fail is judged on whole results through CommandResult.matches, not only
				// on the exception, and only when both an expected and an actual result exist.
				if (actual != null && expectedResponse != null) {
					if (expectedResponse.matches (actual)) {
						messageBar.showMessage (
							"Test passed", new Action[0]);
					} else {
						messageBar.showError (
							"Test failed");
					}
				}
			}
		} else if (tester) {
			expectedOutcome.setException ((ModbusException) null);
			actualOutcome.setException ((ModbusException) null);
		}
		refreshButtons();
	}

	/*---------------------------------------------------------------------*/
	/* Implementation of ViewPanel                                         */
	/*---------------------------------------------------------------------*/

	@Override
	public final JComponent getComponent() {
		return mainPanel;
	}

	@Override
	public final String getName() {
		return "command.edit";
	}

	@Override
	public final String getTitle() {
		return "View/Edit Command";
	}

	@Override
	public final JButton getDefaultButton() {
		return applyButton;
	}

	@Override
	public final Action getHelpAction() {
		return context.getHelpAction ("commands#command_edit");
	}

	@Override
	public final String getToolTip() {
		return null;
	}

	@Override
	public final void refresh() {
		// Re-running the outcome logic also re-evaluates the Test button against the current
		// connection and running state.
		updateOutcomes (currentCommand);
	}

	@Override
	public final boolean hasUnappliedChanges() {
		// Nothing selected means nothing to apply.
		if (currentCommand == null || ! isCommandModified()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final boolean hasError() {
		return messageBar.hasError();
	}

	/*---------------------------------------------------------------------*/

	@Override
	public final void addListener (Listener listener) {
		notifier.addListener (listener);
	}

	/**
	 * Rebuilds a command from the current fields and compares it with the saved one through
	 * Command.equals.
	 */
	private boolean isCommandModified() {
		if (currentCommand == null) {
			return true;
		}
		// An invalid field makes this null. A null does not equal the current command, so invalid
		// input counts as modified.
		Command newCommand = createFromFields (
							nameField.getValue(),
		                    tester ? expectedOutcome.getException() : null);
		if (!currentCommand.equals (newCommand)) {
			return true;
		}
		return false;
	}

	/** Builds a command from the fields, or null while a field holds no valid value. */
	private Command createFromFields (String name, ModbusException expected) {
		try {
			// With no current panel this throws NullPointerException, which the catch below also
			// turns into null.
			return currentPanel.createCommand (name, expected);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Sets the enabled state of every button, the chooser and the current panel. A true modified
	 * argument marks the view modified whatever the fields hold.
	 */
	final void updateButtons (boolean modified, String name) {
		// When currentCommand is null, isCommandModified returns true. The || therefore stops
		// before currentCommand.toString() is reached. A command that no panel shows cannot be
		// rebuilt from the fields, so it is never modified.
		modified = currentPanel != null && (modified || 
		           isCommandModified() || 
		           ! name.equals (currentCommand.toString()));
		// Apply needs a non-empty name that is unused or already belongs to the current command.
		// For example, with commands "a" and "b" while editing "a", typing "b" finds command b,
		// which is not current, so Apply stays disabled.
		Gui.setEnabled (applyButton, 
		     modified &&
			 (! name.equals ("") &&
			  (commandList.getByName (name) == null ||
			   commandList.getByName (name) == currentCommand)));
		Gui.setEnabled (resetButton, modified);
		// Copy works only from the saved state, so unapplied edits are never copied.
		Gui.setEnabled (copyButton, currentCommand != null && !modified);
		// Sending needs a selected command plus a connected and running context.
		Gui.setEnabled (testButton, 
		     currentCommand != null && 
		     context.isConnected() &&
		     context.isRunning());
	
		if (tester) {
			// Expect is enabled whenever the actual outcome field holds an exception value and a
			// panel shows the command.
			boolean expectEnabled = currentPanel != null && actualOutcome.getException() != null;
			Gui.setEnabled (expectButton, expectEnabled);

			if (currentPanel != null) {
				currentPanel.setActualAvailable (expectEnabled);
				currentPanel.setExpectingResponse (expectedOutcome.getException() == null);
			}
		}
		commandChooser.setEnabled (commandList.size() != 0);
		if (currentPanel != null) {
			currentPanel.setEnabled (commandChooser.getSelectedCommand() != null);
		}
		// Listeners see the new state, such as a change in hasUnappliedChanges.
		fireStateChanged();
	}

	final void refreshButtons() {
		updateButtons (false, nameField.getValue());
	}

	final void fireStateChanged() {
		notifier.fire (this, false);
	}

	/* Restore the fields to the last saved values of the current command. */
	void resetFields() {
		if (currentCommand != null) {
			// Re-syncs with the chooser first. Then the explicit setCommand is needed because
			// showSelectedCommand returns early when the selection is unchanged.
			showSelectedCommand();
			currentPanel.setCommand (currentCommand);
			nameField.setValue (currentCommand.toString());
			updateOutcomes (currentCommand);
		}
	}

	/**
	 * Reports a coded error and sends nothing when the handler has no link. Otherwise it shows a
	 * progress message and hands a SendTask, which carries the command and the link, to the
	 * handler's execute.
	 */
	void sendCommand (Command command) {
		ModbusLink session = connection.getConnection();
		if (session == null) {
			messageBar.showCodedError ("I100", "Connection closed", new Action[0]);
			return;
		}
		messageBar.clear();
		messageBar.showMessage ("Sending command ...", new Action[0]);
		connection.execute (new SendTask (this, command, session));
	}

	/* The function panels, in function order. */
	final List getPanels() {
		return commandPanels;
	}

	/* A new command of a panel's function with the panel's defaults. */
	final Command newCommand (FunctionPanel panel, String name) {
		panel.setCommand (null);
		Command command = panel.createCommand (name, null);
		// The view shows the selected command again.
		if (panel == currentPanel) {
			panel.setCommand (currentCommand);
		}
		// Reloads the saved response and refreshes the buttons after the panel was cleared and
		// restored.
		updateOutcomes (currentCommand);
		return command;
	}
}
// vim:sw=3:ts=3
