/*
 * Builds and drives the Swing panel for the Read Device Identification command, in one of two
 * modes fixed at construction. In expected mode it shows a conformity table comparing expected and
 * actual objects, add and delete buttons with an ID combo, and an editable expected conformity
 * level; otherwise it shows a read-only object editor and one actual level field. setCommand,
 * setResponse and setExpectedData push command data into the widgets, while createCommand reads
 * the widgets back into a ReadDeviceIdCommand, parsing the object ID as hex. updateStatus
 * highlights the actual level when it is incompatible with the expected one and the panel is
 * active. Construction and field checks assert that they run on the event thread.
 */
package app.modbus;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import app.modbus.write.ObjectEditor;
import event.ListenerList;
import event.Listener;
import event.EventThread;
import gui.ButtonPanel;
import gui.ChoiceField;
import gui.ComboField;
import gui.GridPanel;
import gui.Gui;
import gui.IntegerField;
import gui.StatusReporter;
import gui.NumberField;
import gui.TextInputField;
import gui.ValueField;
import protocol.ObjectMap;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;
import uk.co.norrotec.util.Value;

/** GUI for M43/0E Read Device Identification. */
public final class ReadDeviceIdPanel implements FunctionPanel {
  private final GridPanel panel;
  private final CommandContext modbusConfig;
  final StatusReporter parent;
  /**
   * Change listeners registered through addChangeListener.
   */
  final ListenerList listeners;
  private final ValueField slaveIdField;
  private final ChoiceField codeSelector;
  private final TextInputField objectIdField;
  /**
   * Non-null only in expected mode; responseTable is its counterpart in the other mode.
   */
  final ConformityTable expectedTable;
  private final ObjectEditor responseTable;
  private final NumberField expectedLevelField;
  private final NumberField actualLevelField;
  final ComboField expectedIdField;
  private final JButton addButton;
  private final JButton deleteButton;
  /**
   * Row key selected in the expected table; -1 means none. setExpectedData resets it to 0, and it
   * drives the button state and the combo's value.
   */
  int selectedRow;
  /**
   * Active flag from setActualAvailable, gating the level mismatch highlight; it is separate from
   * setEnabled.
   */
  private boolean enabled;
  private final boolean expectedMode;

  /**
   * Object constructor.
   *
   * @param window
   *          Parent window.
   * @param modbusConfig
   *          Modbus configuration.
   * @param parentIn
   *          Handler for messages and errors.
   * @param expectedIn
   *          Flag for real vs expected response
   */
  public ReadDeviceIdPanel(AppContext window,
                           CommandContext modbusConfig,
                           StatusReporter parentIn,
                           boolean expectedIn)
  {
    // Fails unless called on the event thread, since every widget below is created and laid out
    // here.
    EventThread.check();

    this.modbusConfig = modbusConfig;
    parent = parentIn;
    expectedMode = expectedIn;
    listeners = new ListenerList();
    selectedRow = -1;
    enabled = true;

    // Overall layout
    panel = new GridPanel();
    // The title spans both grid columns; the fields panel sits below it in column 0 and the
    // buttons panel beside it in column 1.
    GridBagConstraints cons = panel.createConstraints();
    cons.anchor = GridBagConstraints.CENTER;
    cons.gridwidth = 2;
    panel.add(Gui.createTitle(getTitle(), 16), cons);
    GridPanel fieldsPanel = new GridPanel();
    GridBagConstraints fieldsPanelCons = panel.createConstraints();
    fieldsPanelCons.anchor = GridBagConstraints.CENTER;
    panel.add(fieldsPanel, fieldsPanelCons);
    GridPanel buttonsPanel = new GridPanel();
    fieldsPanelCons.gridx = 1;
    panel.add(buttonsPanel, fieldsPanelCons);

    // Slave ID
    int slaveId = ((Integer) modbusConfig.getSettings().getSlaveId()
        .getValue()).intValue();
    // The field accepts only 1..255, so a configured slave ID of 0 is shown as 1.
    if (slaveId == 0) {
      slaveId = 1;
    }
    slaveIdField = new IntegerField(parent, "Slave ID", 1, 255, slaveId);
    slaveIdField.setToolTip("Slave identifier");
    slaveIdField.setColumns(4);
    slaveIdField.setMnemonic(KeyEvent.VK_I);
    fieldsPanel.addField(slaveIdField);

    // Read Device ID code
    {
      // The IDs, texts and tooltips below are matched by index, so code 3 shows "03 Extended" with
      // the extended tooltip.
      Integer[] ids = {
          Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3),
          Integer.valueOf(4)
      };
      String texts[] = { "01 Basic", "02 Regular", "03 Extended",
          "04 Specific" };
      codeSelector = new ChoiceField("Code", ids, texts);
    }
    codeSelector.setToolTip("Read Device ID code");
    String[] toolTips = {
        "Get basic device identification (stream access)",
        "Get regular device identification (stream access)",
        "Get extended device identification (stream access)",
        "Get one specific identification object (individual access)"
    };
    codeSelector.setToolTips(toolTips);
    codeSelector.setMnemonic(KeyEvent.VK_D);
    fieldsPanel.addField(codeSelector);

    // Object ID
    objectIdField = new TextInputField(parent, "Object ID");
    // The object ID is kept as hex text without a prefix. createCommand parses it with radix 16, so
    // "0" gives 0 and "80" gives 128.
    objectIdField.setValue("0");
    objectIdField.setToolTip("Hex ID first object to obtain");
    objectIdField.setColumns(4);
    objectIdField.setMnemonic(KeyEvent.VK_O);
    objectIdField.addListener(new IdFieldListener(this));
    fieldsPanel.addField(objectIdField);

    // Expected mode fills expectedIdField, the buttons, expectedTable and expectedLevelField; the
    // other branch sets all of these to null and fills responseTable instead.
    if (expectedMode) {
      // Add/Delete expected data
      ButtonPanel addDeletePanel = new ButtonPanel();
      GridLayout gridLayout = new GridLayout(0, 1);
      gridLayout.setVgap(5);
      addDeletePanel.setLayout(gridLayout);
      buttonsPanel.add(addDeletePanel, buttonsPanel.createConstraints());
      addButton = addDeletePanel.addButton("Add", null,
          new AddExpectedAction(this));
      addButton.setMnemonic(KeyEvent.VK_A);
      addButton.setToolTipText("Add expected object");
      deleteButton = addDeletePanel.addButton("Delete", null,
          new DeleteExpectedAction(this));
      deleteButton.setMnemonic(KeyEvent.VK_D);
      deleteButton.setToolTipText("Delete expected object");
      expectedIdField = new ComboField(parent, null);
      expectedIdField
          .setToolTip("Hex ID of expected object to be added/deleted");
      expectedIdField.setMnemonic(KeyEvent.VK_O);
      GridBagConstraints cons1 = buttonsPanel.createConstraints();
      cons1.gridy = 0;
      cons1.gridx = 1;
      buttonsPanel.add(expectedIdField.getField(), cons1);
      expectedIdField.addListener(new IdFieldListener(this));

      // Response table
      expectedTable = new ConformityTable(new ObjectMap(),
          new ObjectMap(), null, parent);
      GridBagConstraints cons2 = panel.createConstraints();
      cons2.fill = GridBagConstraints.BOTH;
      cons2.weightx = 1.0;
      cons2.weighty = 1.0;
      cons2.insets = new Insets(15, 5, 2, 5);
      cons2.gridwidth = 2;
      panel.add(expectedTable, cons2);
      responseTable = null;

      // Conformity levels
      GridPanel conformityLevelsPanel = new GridPanel();
      GridBagConstraints cons3 = panel.createConstraints();
      cons3.anchor = GridBagConstraints.CENTER;
      cons3.gridwidth = 2;
      panel.add(conformityLevelsPanel, cons3);
      expectedLevelField = new NumberField(parent,
                                           "Conformity Level:    Expected",
                                           true);
      expectedLevelField.setRadix(16);
      // The expected level starts empty and the actual level starts as the error value until a
      // response arrives.
      expectedLevelField.setValue(ValueType.int8.empty);
      expectedLevelField.setToolTip("Expected hex conformity level");
      expectedLevelField.setColumns(4);
      actualLevelField = new NumberField(parent, "Actual", true);
      actualLevelField.setRadix(16);
      actualLevelField.setValue(ValueType.int8.errorValue);
      actualLevelField.setToolTip("Actual hex conformity level");
      actualLevelField.setColumns(4);
      actualLevelField.setEditable(false);
      cons3 = conformityLevelsPanel.createConstraints();
      conformityLevelsPanel.add(expectedLevelField.getLabel(), cons3);
      cons3.gridx = 1;
      conformityLevelsPanel.add(expectedLevelField.getField(), cons3);
      cons3.gridx = 2;
      conformityLevelsPanel.add(actualLevelField.getLabel(), cons3);
      cons3.gridx = 3;
      conformityLevelsPanel.add(actualLevelField.getField(), cons3);
    }
    else {
      expectedIdField = null;
      addButton = null;
      deleteButton = null;

      // Response table
      responseTable = new ObjectEditor(new ObjectMap(), false, parent,
                                        8);
      GridBagConstraints cons1 = panel.createConstraints();
      cons1.fill = GridBagConstraints.BOTH;
      cons1.weightx = 1.0;
      cons1.weighty = 1.0;
      cons1.insets = new Insets(15, 5, 2, 5);
      cons1.gridwidth = 2;
      panel.add(responseTable, cons1);
      expectedTable = null;

      // Conformity level
      GridPanel conformityLevelsPanel = new GridPanel();
      GridBagConstraints cons2 = panel.createConstraints();
      cons2.anchor = GridBagConstraints.CENTER;
      cons2.gridwidth = 2;
      panel.add(conformityLevelsPanel, cons2);
      expectedLevelField = null;
      actualLevelField = new NumberField(parent, "Conformity Level");
      actualLevelField.setRadix(16);
      actualLevelField.setValue(ValueType.int8.errorValue);
      actualLevelField.setToolTip("Hex conformity level");
      actualLevelField.setColumns(4);
      actualLevelField.setEditable(false);
      conformityLevelsPanel.addField(actualLevelField);
    }

    // Add listeners
    if (expectedMode) {
      expectedIdField.addListener(new ExpectedIdListener(this, parent));
      expectedTable.addListener(new ExpectedSelectionListener(this, parent));
      // selectedRow is still -1 here, so passing false disables both the add and delete buttons.
      updateButtons(false);
    }
    // One forwarding listener is attached to every editable input, plus the table in expected
    // mode.
    ForwardingListener listener = new ForwardingListener(this);
    slaveIdField.addListener(listener);
    codeSelector.addListener(listener);
    objectIdField.addListener(listener);
    if (expectedMode) {
      expectedTable.addListener(listener);
    }
  }

  @Override
  public final JPanel getPanel() {
    return panel;
  }

  @Override
  public final String getTitle() {
    return "43/14 Read Device Identification";
  }

  /**
   * Get the command name.
   *
   * @return Command name
   */
  @Override
  public final String getKey() {
    return "cmd_43";
  }

  public final String getShortName() {
    return "43/14 Read Device ID";
  }

  /**
   * Only the slave ID, code and object ID fields and the active table follow the flag; the
   * buttons, ID combo and level fields are left as they are.
   */
  @Override
  public final void setEnabled(boolean enabledIn) {
    slaveIdField.setEnabled(enabledIn);
    codeSelector.setEnabled(enabledIn);
    objectIdField.setEnabled(enabledIn);
    if (expectedMode) {
      expectedTable.setEnabled(enabledIn);
    }
    else {
      responseTable.setEnabled(enabledIn);
    }
  }

  @Override
  public final void setExpectingResponse(boolean enabledIn) {
    // No effect outside expected mode.
    if (!expectedMode) return;
    expectedTable.setExpecting(enabledIn);
  }

  /**
   * Set the panel as active or inactive. The conformity mismatch is only
   * highlighted when the active flag is set.
   *
   * @param activeIn
   *          Active status
   */
  @Override
  public final void setActualAvailable(boolean activeIn) {
    // The flag is stored before updateStatus so the highlight reflects the new state.
    enabled = activeIn;
    if (expectedMode) {
      expectedTable.setMarkMissing(activeIn);
    }
    updateStatus();
  }

  /**
   * Update the buttons for adding/deleting an expected response item.
   *
   * @param alwaysEnable
   *          Enable both buttons regardless of the table selection
   */
  final void updateButtons(boolean alwaysEnable) {
    if (!expectedMode) return;
    // This local shadows the active flag and says whether the selected row has a value. Add is
    // enabled for a selected row without one, delete for a selected row with one; with selectedRow
    // -1 both are disabled unless alwaysEnable is set.
    boolean enabled = expectedTable.hasValue(selectedRow);
    addButton.setEnabled(alwaysEnable
                         || (selectedRow >= 0 && !enabled));
    deleteButton.setEnabled(alwaysEnable
                            || (selectedRow >= 0 && enabled));
  }

  @Override
  public final boolean checkFields() {
    // Checks run in order and stop at the first failure, so only one error is shown at a time.
    EventThread.check();
    if (!slaveIdField.checkValue()) return false;
    if (!codeSelector.checkValue()) return false;
    if (!objectIdField.checkValue()) return false;
    // A negative result from parseId is treated as an invalid ID; the field is coloured and the
    // error shown.
    if (IdFieldListener.parseId(objectIdField.getText()) < 0) {
      objectIdField.setBackground(Gui.ERROR_COLOR);
      parent.showError("Object ID: Must be a hex integer in the range 0..ff");
      return false;
    }
    if (expectedMode) {
      if (!expectedLevelField.checkValue()) return false;
      // Ends any cell edit in progress so its value is included before a command is built.
      if (!expectedTable.stopEditing()) return false;
    }
    return true;
  }

  /**
   * Set new slave ID.
   *
   * @param newId
   *          New ID
   */
  public final void setSlaveId(int newId) {
    int temp = newId;
    // As in the constructor, 0 becomes 1 to stay within the field's 1..255 range.
    if (temp == 0) {
      temp = 1;
    }
    slaveIdField.setValue(Integer.valueOf(temp));
  }

  /**
   * Update the expected object IDs offered by the expected ID field.
   */
  final void updateExpectedIds() {
    if (!expectedMode) return;
    ArrayList<String> arrayList = new ArrayList<>();
    // Each expected ID is formatted with ConformityTable.formatId to fill the combo, and the
    // combo's value is then set to the formatted selectedRow.
    for (Integer id : (ArrayList<Integer>) expectedTable.getExpectedIds()) {
      String el = ConformityTable.formatId(id.intValue());
      arrayList.add(el);
    }
    expectedIdField.setItems(arrayList);
    expectedIdField
        .setValue(ConformityTable.formatId(selectedRow));
  }

  /**
   * Update the conformity status.
   */
  private void updateStatus() {
    if (!expectedMode) return;
    Value expectedLevel = expectedLevelField.getValue();
    Value actualLevel = actualLevelField.getValue();
    // A mismatch is highlighted only while the active flag is set; otherwise the normal field
    // colour is restored.
    boolean mismatch = !actualLevel.isCompatibleWith(expectedLevel);
    Color bg = enabled && mismatch ? Gui.ERROR_COLOR
                                   : Gui.FIELD_COLOR;
    actualLevelField.setBackground(bg);
  }

  /**
   * Set the panel contents to the given command or blank.
   *
   * @param command
   *          Command to use
   */
  @Override
  public final void setCommand(Command command) {
    // A null command resets the fields to the same defaults the constructor uses: configured slave
    // ID (0 becomes 1), code 1, object ID "0", and no response or expected data.
    if (command == null) {
      int slaveId = ((Integer) modbusConfig.getSettings().getSlaveId()
          .getValue()).intValue();
      if (slaveId == 0) {
        slaveId = 1;
      }
      slaveIdField.setValue(Integer.valueOf(slaveId));
      codeSelector.setValue(Integer.valueOf(1));
      objectIdField.setValue("0");
      setResponse(null);
      setExpectedData(null);
    }
    else {
      ReadDeviceIdCommand modbusCommand = (ReadDeviceIdCommand) command;

      slaveIdField.setValue(Integer.valueOf(modbusCommand.getSlaveId()));
      codeSelector.setValue(Integer.valueOf(modbusCommand.getCode()));
      // Shown in hex with no prefix to match the radix-16 parse in createCommand. For example, 0x80
      // is shown as "80".
      objectIdField.setValue(Integer.toString(modbusCommand.getObjectId(),
                                              16));
      // The execution result goes to the actual view and the initial result to the expected view.
      setResponse(modbusCommand.getExecutionResult());
      setExpectedData(modbusCommand.getInitialResult());
    }
    updateStatus();
    updateExpectedIds();
  }

  @Override
  public final void setResponse(CommandResult newData) {
    // With no response the shown objects are emptied and the actual level goes back to the error
    // value.
    if (newData == null) {
      if (expectedMode) {
        expectedTable.setActualData(new ObjectMap());
      }
      else {
        responseTable.setData(new ObjectMap());
      }
      actualLevelField.setValue(ValueType.int8.errorValue);
    }
    else {
      ResponseData rd = (ResponseData) newData;
      ObjectMap responseTableData = rd.getObjects();
      if (expectedMode) {
        expectedTable.setActualData(responseTableData);
      }
      else {
        responseTable.setData(responseTableData);
      }
      // The conformity level is read from the response's object map and shown as an int8 value.
      int confLevel = responseTableData.getConformityLevel();
      actualLevelField.setValue(ValueType.int8.fromInt(confLevel));
      final ModbusException tempCause = newData.getException();
      if (tempCause != null) {
        // A response exception is reported, but its objects and level are still shown.
        parent.showException(tempCause);
      }
    }
    updateStatus();
    updateExpectedIds();
  }

  /**
   * Set new expected command data, or clear it.
   *
   * @param newExpectedData
   *          New expected data or null to clear
   */
  private void setExpectedData(CommandResult newExpectedData) {
    if (!expectedMode) return;
    if (newExpectedData == null) {
      expectedTable.setExpectedData(new ObjectMap());
      expectedLevelField.setValue(ValueType.int8.empty);
    }
    else {
      ResponseData rd = (ResponseData) newExpectedData;
      ObjectMap responseTableData = rd.getObjects();
      expectedTable.setExpectedData(responseTableData);
      int confLevel = responseTableData.getConformityLevel();
      // A conformity level of 0 is shown as empty, so a zero level reads the same as an unset one.
      expectedLevelField.setValue(confLevel == 0 ? ValueType.int8.empty : ValueType.int8.fromInt(confLevel));
    }
    // The selection is reset to key 0. The ID list is refreshed before selectKey and again at the
    // end, so the combo's value matches selectedRow after the status update.
    selectedRow = 0;
    updateExpectedIds();
    expectedTable.selectKey(selectedRow);
    updateStatus();
    updateExpectedIds();
  }

  @Override
  public final void copyActualToExpected() {
    if (!expectedMode) return;
    // The expected table receives a copy of the actual map, and the expected level takes the
    // actual level.
    expectedTable.setExpectedData(expectedTable.getActualData().copy());
    expectedLevelField.setValue(actualLevelField.getValue());
    updateStatus();
    updateExpectedIds();
  }

  /**
   * Add a listener.
   *
   * @param listener
   *          Listener added
   */
  @Override
  public final void addChangeListener(Listener listener) {
    listeners.addListener(listener);
  }

  /**
   * Create a new command object with the values from the controls.
   *
   * @param name
   *          Command name
   * @param cause
   *          Simulated exception or null if none
   * @return Command created
   */
  @Override
  public final Command createCommand(String name, ModbusException cause) {
    if (expectedMode) {
      ObjectMap expected = expectedTable.getExpectedData();
      // Only the low 8 bits of the expected level are stored; for example 0x183 is stored as 0x83.
      expected.setConformityLevel(
          (int) expectedLevelField.getValue().longValue() & 0xFF);
      // The object ID text is trimmed and parsed as hex, so " ff " gives 255; Integer.parseInt
      // throws NumberFormatException on non-hex text, so checkFields must pass first.
      return new ReadDeviceIdCommand(name,
                               ((Integer) slaveIdField.getValue())
                                   .intValue(),
                               ((Integer) codeSelector.getValue())
                                   .intValue(),
                               Integer.parseInt(objectIdField
                                   .getText().trim(), 16),
                               cause, expected);
    }
    // Outside expected mode the command carries only the slave ID, code and object ID.
    return new ReadDeviceIdCommand(name,
        ((Integer) slaveIdField.getValue()).intValue(),
        ((Integer) codeSelector.getValue()).intValue(),
        Integer.parseInt(objectIdField.getText().trim(), 16));
  }
}
