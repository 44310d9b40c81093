/*
 * Collects the child elements of a command element into package fields, using small setter objects
 * that write straight into them. When the element ends, it builds a ReadCoilsCommand and hands it
 * to the parent setter. Commands built here always keep the default function 1. With withValues
 * set, the command carries an expected result assembled from the result child; otherwise it has
 * none. Unknown child names get a null handler.
 */
package app.modbus.write;

/*
 * Builds a Read Coils command from its XML element 
 */

class CommandBuilder extends xml.ElementHandler implements xml.ValueSetter {
    private final xml.ValueSetter parent;
    private final boolean withValues;
    private String name;
    String description;
    int slaveId;
    int address;
    int count;
    boolean compareValues;
    uk.co.norrotec.util.Value[] values;
    protocol.ModbusException exception;
    
    CommandBuilder (xml.ValueSetter parent, boolean withValues) {
	this.parent = parent;
	this.withValues = withValues;
	
	// Defaults used when a child element is absent: slave 1, address 0, one item, comparison on.
	name = "";
	description = "";
	slaveId = 1;
	address = 0;
	count = 1;
	compareValues = true;
	values = null;
	exception = null;
    }
	
    @Override
    public final xml.ElementHandler
    getChildHandler (String elemName) {
	if (elemName.equalsIgnoreCase ("name")) {
	    return new xml.StringElement (this);
	} else if (elemName.equalsIgnoreCase ("description")) {
	    return new xml.StringElement (new DescriptionSetter (this));
	} else if (elemName.equalsIgnoreCase ("slaveid")) {
	    return new xml.IntegerElement (0, 255, new SlaveIdSetter (this));
	} else if (elemName.equalsIgnoreCase ("address")) {
	    return new xml.IntegerElement (0, 65535, new AddressSetter (this));
	} else if (elemName.equalsIgnoreCase ("count")) {
	    return new xml.IntegerElement (0, 65535, new CountSetter (this));
	} else if (elemName.equalsIgnoreCase ("comparevalues")) {
	    return new xml.BooleanElement (new CompareSetter (this));
	} else if (elemName.equalsIgnoreCase ("result")) {
	    return new ResultElement (this);
	}
	
	return null;
    }
	
    @Override
    public final void 
    end (String body) throws uk.co.norrotec.util.ValueException {
	// The command element may contain only child elements, not text of its own.
	if (!body.equals (""))
	    throw new uk.co.norrotec.util.ValueException ("Value not allowed");

	// This also catches a missing name element, since the default name is empty.
	if (name.equals (""))
	    throw new uk.co.norrotec.util.ValueException ("<name> missing");

	if (withValues) {
	    // Expected data is replaced by count empty bit values when none was given, when an
	    // exception is expected, or when comparison is off. Only otherwise must the given data
	    // match count, so count 8 with 10 values fails.
	    if ((values == null) || (exception != null) || !compareValues) {
		values = uk.co.norrotec.util.ValueType.int1.createValues (count);
	    } else {
		if (values.length != count)
		    throw new uk.co.norrotec.util.ValueException ("Number of data values does match count");
	    }

	    ReadCoilsCommand command = new ReadCoilsCommand (name, description, slaveId, address, count, exception, values);

	    parent.setValue (command);
	} else {
	    ReadCoilsCommand command = new ReadCoilsCommand (name, description, slaveId, address, count);

	    parent.setValue (command);
	}
    }

    /**
     * The name element's StringElement uses this builder as its setter, so names arrive through
     * setValue.
     */
    public void setName (String name) throws uk.co.norrotec.util.ValueException {
	if (name.equals (""))
	    throw new uk.co.norrotec.util.ValueException ("Name missing");
	
	this.name = name;
    }

    @Override
    public void setValue (Object value) throws uk.co.norrotec.util.ValueException {
	setName ((String) value);
    }
}
