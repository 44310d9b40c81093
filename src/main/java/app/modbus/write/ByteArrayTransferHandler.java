/*
 * Lets a ByteArrayPanel's values be copied out as a hex string and replaced by pasting hex text.
 * Copy is the only source action and always yields the hex of every panel value. Paste is refused
 * unless the panel is editable and the data offers the plain string flavor. A successful paste
 * replaces the panel's array wholesale, so the grid takes the pasted length, and then notifies the
 * panel's change listeners.
 */
package app.modbus.write;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/*
 * Hook to allow arrays of bytes (e.g. values of coils)
 * to be copied and pasted */

final class ByteArrayTransferHandler extends TransferHandler {
    private boolean editable;
    private gui.StatusReporter errorHandler;
    private ByteArrayPanel panel;
    
    ByteArrayTransferHandler (ByteArrayPanel panel, String bytesField, boolean editable, gui.StatusReporter errorHandler) {
	super (bytesField);
	this.panel = panel;
	this.editable = editable;
	this.errorHandler = errorHandler;
    }

    @Override
    public final boolean 
    canImport (JComponent comp, DataFlavor [] transferFlavors) {
	if (!editable)
	    return false;
	
	for (DataFlavor flavor : transferFlavors) {
	    if (flavor.equals (DataFlavor.stringFlavor))
		return true;
	}
	
	return false;
    }
    
    @Override
    public final int 
    getSourceActions (JComponent comp) {
	return COPY;
    }
    
    @Override
    protected final Transferable 
    createTransferable (JComponent comp) {
	return new StringSelection (uk.co.norrotec.util.Hex.format (uk.co.norrotec.util.NumberUtil.toBytes (panel.values)));
    }
    
    @Override
    public final boolean 
    importData (JComponent comp, Transferable t) {
	if (!editable)
	    return false;
	
	t.getTransferDataFlavors ();
	
	try {
	    Object o = t.getTransferData (DataFlavor.stringFlavor);

	    String v = (String) o;

	    try {
		byte [] raw = uk.co.norrotec.util.Hex.parse (v);
		uk.co.norrotec.util.Value [] newValues = uk.co.norrotec.util.NumberUtil.fromBytes (raw);
		
		panel.setValues (newValues);
		// setValues only refreshes the table and clears the changed flags, so the paste has to
		// announce the change to listeners itself.
		panel.changeListeners.fire (panel, false);
	    } catch (uk.co.norrotec.util.ValueException ex) {
		// If Hex.parse or fromBytes rejects the text, setValues is never reached and the panel
		// keeps its old values.
		errorHandler.showError ("Must be hex numbers in the range 00..ff");
		return false;
	    }
			   
	} catch (UnsupportedFlavorException ex) {
	    // Transfer failures only return false and show no status message.
	    return false;
	} catch (IOException ex) {
	    return false;
	}

	errorHandler.clearError ();
	return true;
    }
}
