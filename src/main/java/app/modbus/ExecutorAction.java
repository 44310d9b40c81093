/*
 * On any signal, wraps this listener in a new ExecutorActionTask and hands it to the owner's
 * executor. The work runs there, not inside handle.
 * The task reaches the work item through this listener's value field.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;
import uk.co.norrotec.util.WorkItem;

final class ExecutorAction implements Listener {
    final WorkItem value;
    final ModTestRunner owner;

    ExecutorAction(ModTestRunner owner, WorkItem value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void handle(ValueEvent signal) {
        this.owner.executor.execute(new ExecutorActionTask(this));
    }
}
