/*
 * The runner's request to pass the licence gate, run on the Swing thread: it asks Registration
 * for the product's licence, and ConnectionStateListener carries on once the program may start.
 * The target is the configuration file named on the command line, or null.
 */
package app.modbus;

import java.io.File;

import app.register.Registration;

final class ActivationRequest implements Runnable {
	final ModTestRunner runner;
	final File target;

	ActivationRequest (ModTestRunner runner, File target) {
		this.runner = runner;
		this.target = target;
	}

	@Override
	public final void run() {
		Registration.activate (runner.info.getName(), new ConnectionStateListener (this));
	}
}
