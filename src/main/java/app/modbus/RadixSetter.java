/*
 * Turns radix text into a number through Radix.parse and stores it on the diagnostics
 * handler. A negative result counts as unrecognized and throws a ValueException that quotes the
 * text.
 */
package app.modbus;

import uk.co.norrotec.util.Radix;
import xml.ValueSetter;

final class RadixSetter implements ValueSetter {
    private DiagnosticsCommandHandler      handler;

    RadixSetter(DiagnosticsCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) throws uk.co.norrotec.util.ValueException {
        final String text = (String) value;
        this.handler.radix = Radix.parse(text);
        if (this.handler.radix < 0) {
            throw new uk.co.norrotec.util.ValueException("Unrecognized radix: "
                    + text);
        }
    }
}
