/*
 * The table of bits of the coil and discrete input panels: a DataEditor over a CoilsModel.
 */
package app.modbus;

import gui.DefineListener;
import gui.StatusReporter;

/**
 * An editor of bits.
 */
final class CoilsView extends DataEditor {
	CoilsView (String title, CoilsModel model, StatusReporter reporter,
	           DefineListener defineListener, int rows, boolean allowsEmpty) {
		super (title, model, reporter, defineListener, rows, allowsEmpty);
	}
}
