/*
 * Handles a result element inside a command. Its data child, parsed as bit values, goes into the
 * owning CommandBuilder's values field, and its exception child goes into the builder's exception
 * field. Other child names get a null handler.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import uk.co.norrotec.util.ValueType;

/*
 * Result element within a command 
 */

class ResultElement extends xml.ElementHandler implements xml.ValueSetter {
    final CommandBuilder builder;
    
    ResultElement (CommandBuilder builder) {
	this.builder = builder;
    }
    
    @Override
    public final xml.ElementHandler
    getChildHandler (String elemName) {
	if (elemName.equalsIgnoreCase ("data")) {
	    return new xml.ValuesElement (ValueType.int1, 10, true, this);
	} else if (elemName.equalsIgnoreCase ("exception")) {
	    return ExceptionResponse.createHandler (new ExceptionSetter (this));
	}

	return null;
    }
	
    public void setData (uk.co.norrotec.util.Value [] bytes) throws uk.co.norrotec.util.ValueException {
	// More than 65535 values are rejected, matching the largest count the builder accepts.
	if (bytes.length > 65535)
	    throw new uk.co.norrotec.util.ValueException ("Too many values (> 65535)");

	builder.values = bytes;
    }

    @Override
    public void setValue (Object value) throws uk.co.norrotec.util.ValueException {
	setData ((uk.co.norrotec.util.Value []) value);
    }
}
