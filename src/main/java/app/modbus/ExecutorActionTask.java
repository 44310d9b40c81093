/*
 * Runs the work item of an ExecutorAction on the runner's executor; a failure is shown in the
 * status bar with its help ID.
 */
package app.modbus;

final class ExecutorActionTask implements Runnable {
	private final ExecutorAction action;

	ExecutorActionTask (ExecutorAction action) {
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
