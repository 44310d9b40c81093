/*
 * Checks a diagnostics sub-function number parsed from XML and stores it on the handler.
 */
package app.modbus;

import xml.ValueSetter;

final class SubFunctionSetter implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    SubFunctionSetter(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) throws uk.co.norrotec.util.ValueException {
        final Integer subFunction;
        // Rejects 3 and every value from 5 through 9, while 4 or 10 pass. On rejection the
        // handler's subFunction stays unchanged.
        if ((subFunction = (Integer) value).intValue() == 3 || subFunction.intValue() >= 5
                && subFunction.intValue() <= 9) {
            throw new uk.co.norrotec.util.ValueException(
                    "Invalid sub-function");
        }
        this.handler.subFunction = subFunction;
    }
}
