/*
 * Lays a flat array of byte values out as rows of ten, with a leading column of row labels. It
 * reads and writes the owning panel's values, compareValues and changed arrays directly. Cell
 * (row, col) maps to value index row*10 + col-1, and cells past the end show blank and cannot be
 * edited. storeCellValue turns hex text into a stored value and returns the text to display, and
 * the renderer asks differsFromCompare and isChangedCell for its colours.
 */
package app.modbus.write;

import javax.swing.table.AbstractTableModel;

/*
 * Model for the arrays contained within a ByteArrayPanel */

final class ByteTableModel extends AbstractTableModel {
    /*pkg*/ ByteArrayPanel panel;
    
    /*pkg*/
    ByteTableModel (ByteArrayPanel panel) {
	this.panel = panel;
    }

    @Override
    public final int
    getColumnCount () {
	// Ten value columns plus the label column.
	return 11;
    }
    
    @Override
    public final int
    getRowCount () {
	// An empty array still shows one row; otherwise rows round up, so 25 values give 24/10+1 = 3
	// rows.
	return (panel.values.length == 0) ? 1 : (panel.values.length-1) / 10 + 1;
    }

    @Override
    public final void
    setValueAt (Object aValue, int rowIndex, int colIndex) {
	try {
	    storeCellValue ((String) aValue, rowIndex, colIndex);
	} catch (uk.co.norrotec.util.ValueException e) {
	    // Validation errors become unchecked here; the editor path calls storeCellValue through
	    // editingFinished so it can report them instead.
	    throw new IllegalStateException (e);
	}
    }

    /*
     * Parse and store the value entered in a cell */
    final String
    storeCellValue (String value, int rowIndex, int colIndex) throws uk.co.norrotec.util.ValueException {
	// The label column stores nothing and returns the text unchanged.
	if (colIndex == 0)
	    return value;
	
	int base = rowIndex * 10 + colIndex - 1;
	String result;

	try {
	    value = value.trim ();
	
	    // Blank input means an absent value only when the panel allows empty cells; otherwise it
	    // is an error.
	    if (value.equals ("")) {
		if (panel.allowEmpty) {
		    // Empty value - set absent flag
		    panel.values [base] = uk.co.norrotec.util.ValueType.int8.empty;
		    result = "";
		} else {
		    throw new uk.co.norrotec.util.ValueException ("Value missing");
		}
	    } else {
		// Parsed in base 16, so "1F" gives 31 and is redisplayed as "1f". "-1" parses but fails
		// the range check, and the NumberFormatException thrown there becomes the same
		// ValueException as unparseable text.
		int newVal = Integer.parseInt (value.trim (), 16);
		if ((newVal < 0) || (newVal > 255))
		    throw new NumberFormatException ();
		
		panel.values [base] = uk.co.norrotec.util.ValueType.int8.fromLong ((long) newVal);
		result = String.format ("%02x", newVal);
	    }
	} catch (NumberFormatException ex) {
	    throw new uk.co.norrotec.util.ValueException ("Value must be hex number in range 00..ff");
	}
	
	return result;
    }
    
    @Override
    public final String
    getColumnName (int col) {
	return (col == 0) ? "" : Integer.toString (col - 1);
    }
    
    @Override
    public final Class 
    getColumnClass (int col) {
	return String.class;
    }
    
    @Override
    public final boolean 
    isCellEditable (int row, int col) {
	return ((col == 0) 
		|| !panel.editable
		|| (row * 10 + col - 1 >= panel.values.length)) ? false : true;
    }
    
    @Override
    public final Object
    getValueAt (int rowIndex, int colIndex) {
	if (colIndex == 0)
	    return (rowIndex == 0) ? "" : Integer.toString (rowIndex * 10);
	
	int base = rowIndex * 10 + colIndex -1;
	
	if (base >= panel.values.length) 
	    return "";
	
	// Values that are not exact show blank; the rest are masked to the low byte and shown as two
	// lowercase hex digits.
	return (!panel.values [base].isExact ()) ? "" : String.format ("%02x", panel.values [base].longValue () & 0xff);
    }
    
    /*pkg*/ boolean
    differsFromCompare (int rowIndex, int colIndex) {
	if (panel.compareValues == null)
	    return false;
	
	if (colIndex == 0)
	    return false;
	
	int base = rowIndex * 10 + colIndex - 1;
	
	// Positions beyond both arrays match, while a position present in only one array counts as a
	// difference. For example, 12 values compared with 10 marks indices 10 and 11.
	if ((base >= panel.values.length) && (base >= panel.compareValues.length))
	    return false;
	if ((base >= panel.values.length) || (base >= panel.compareValues.length))
	    return true;
	
	return !panel.values [base].isCompatibleWith (panel.compareValues [base]);
    }
    
    /*pkg*/
    boolean isChangedCell (final int rowIndex, final int colIndex) {
	// Changed cells are only reported for highlightable panels, and indices past the changed array
	// read as unchanged.
	if (!panel.highlightable)
	    return false;
	
	if (colIndex == 0)
	    return false;
	
	int base = rowIndex * 10 + colIndex - 1;
	
	if (base >= panel.changed.length)
	    return false;
	
	return panel.changed [base];
    }
}
