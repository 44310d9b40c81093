/*
 * Runs the work item of an ExecutorAction2 on the runner's executor; a failure is shown in the
 * status bar with its help ID.
 */
package app.modbus;

final class ExecutorAction2Task implements Runnable {
	private final ExecutorAction2 action;

	ExecutorAction2Task (ExecutorAction2 action) {
		this.action = action;
	}

	@Override
	public final void run() {
		try {
			action.value.run();
		} catch (Exception e) {
			action.owner.report (e);
		}
	}
}
