/*
 * A Swing action shown with the given label. Each time it fires it calls the runner's runAction
 * and ignores the event.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClickAction extends AbstractAction {
    private ModTestRunner runner;

    ClickAction(ModTestRunner runner, String name) {
        super(name);
        this.runner = runner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.runner.runAction();
    }
}
