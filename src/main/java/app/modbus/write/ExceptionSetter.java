/*
 * Passes the exception parsed inside a result element to the builder that owns that element. When
 * an exception is set, the builder's end replaces expected data with empty values.
 */
package app.modbus.write;

final class ExceptionSetter implements xml.ValueSetter {
    private ResultElement resultElement;
    
    ExceptionSetter(ResultElement resultElement) {
        this.resultElement = resultElement;
    }
    
    @Override
    public final void setValue (Object value) {
        resultElement.builder.exception = (protocol.ModbusException) value;
    }
}
