/*
 * Starts the application by handing the command-line arguments to a ModTestRunner built with this
 * application's ModTestInfo.
 */
package uk.co.norrotec.modtest;

import app.modbus.ModTestRunner;

public class ModTest {
    public static void main(String[] args) {
        ModTestRunner runner = new ModTestRunner(new ModTestInfo());

        runner.run(args);
    }
}
