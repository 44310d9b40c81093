/*
 * What the simple function forms share: a grid with the title and the slave ID field first, the
 * listeners told of changes, and the report of a response's exception. addSlaveIdField also makes
 * the slave ID field of the forms laid out otherwise.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusReporter;

/**
 * The base of a function panel whose fields stand in one grid under the title, the slave ID first.
 */
abstract class SlaveFunctionPanel implements FunctionPanel {
    final CommandContext context;
    final StatusReporter log;
    final boolean tester;
    final ListenerList listeners = new ListenerList();
    /** Tells the listeners of a change; the subclass adds it to its fields. */
    final Listener changed = this.listeners::fireEvent;
    final GridPanel panel = new GridPanel();
    final IntegerField slaveIdField;

    SlaveFunctionPanel(CommandContext context, StatusReporter log, boolean tester) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.tester = tester;
        this.panel.addTitle(getTitle());
        this.slaveIdField = addSlaveIdField(log, this.panel, defaultSlaveId());
        this.slaveIdField.addListener(this.changed);
    }

    /**
     * Adds a slave ID field to a grid. The range is the one the commands' XML parsers accept.
     * @param initial The value the field starts with.
     */
    static IntegerField addSlaveIdField(StatusReporter log, GridPanel fields, int initial) {
        final IntegerField field = new IntegerField(log, "Slave ID", 0, 255, initial);
        field.setToolTip("Slave identifier");
        field.setColumns(4);
        field.setMnemonic(KeyEvent.VK_I);
        fields.addField(field);
        return field;
    }

    /** The slave ID of the slave's settings, which a new command takes. */
    final int defaultSlaveId() {
        return ((Integer) this.context.getSettings().getSlaveId().getValue()).intValue();
    }

    /** Reports the exception of a response, if it holds one. */
    final void showException(CommandResult response) {
        if (response != null && response.getException() != null) {
            this.log.showException(response.getException());
        }
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }
}
