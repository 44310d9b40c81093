/*
 * The program's main window.
 */
package app.modbus;

import javax.swing.JFrame;

/**
 * The main window.
 */
public class AppFrame extends JFrame {
	AppFrame (String title) {
		super (title);
	}
}
