package app.modbus;

/**
 * A row in the comparison table.
 */

final class ComparisonRow {
	//
	// Instance data
	//
	
    /** The id of the object. */
    final int id;
    
    /** Human-readable text for the object. */
    final String name;
   
    /** The value in the edited object list. */
    final String expected;

    /** The value in the reference object list. */
    final String actual;

    /** The status of this row. */
    final int status;

    /**
     * The name differs from the other object list.
     */
    
	boolean nameDiffers;

	/**
     * The value differs from the other object list.
     */
    
	boolean valueDiffers;

	//
	// Construction
	//
    
	/**
	 * Construct a row for the object list comparison table.
	 * @param id The row object id.
	 * @param name The row object name. 
	 * @param expected The expected object value.
	 * @param actual The actual object value.
	 * @param status The row object status.
	 */
	
	ComparisonRow(int id, 
			String name, 
			String expected, 
			String actual, 
			int status) {
		this.id = id;
		this.name = name;
		this.expected = expected;
		this.actual = actual;
		// status holds one of the Status constants.
		this.status = status;
		// The difference flags start clear. Only markDifferences sets them, and rebuilding the
		// rows clears them again.
		this.nameDiffers = false;
		this.valueDiffers = false;
	}
}
