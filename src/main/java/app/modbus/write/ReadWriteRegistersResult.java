/*
 * Holds the values and exception of one run, or the expected ones, plus a timestamp. matches
 * compares an expected result with an actual one to decide pass or fail. equals and hashCode
 * define identity on values and exception only.
 */
package app.modbus.write;

import java.util.Arrays;

import app.modbus.CommandResult;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.NumberUtil;

/**
 * Outcome of one run, or the expected outcome loaded with a command.
 */
public final class ReadWriteRegistersResult implements CommandResult {
    final Value[] values;
    final ModbusException exception;
    private final long elapsedTime;
    private ReadWriteRegistersCommand command;

    /* package */ReadWriteRegistersResult(ReadWriteRegistersCommand command,
                                       Value[] values,
                                       ModbusException exception,
                                       long elapsedTime) {
        super();
        this.command = command;
        // The values are copied here, but getValues and getRegisterValues both hand out this
        // internal copy.
        this.values = values.clone();
        this.exception = exception;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public final ModbusException getException() {
        return exception;
    }

    public final long getTimestamp() {
        return elapsedTime;
    }

    public final Value[] getValues() {
        return values;
    }

    public final Value[] getRegisterValues() {
        return values;
    }

    @Override
    public final boolean matches(CommandResult r) {
        // Called on the expected result with an actual one. An expected exception must match;
        // otherwise any actual exception is a mismatch.
        ReadWriteRegistersResult other = (ReadWriteRegistersResult)r;
        if (this.exception != null)
            return this.exception.matches(other.exception);
        if (other.exception != null)
            return false;
        // With no exception on either side, the register values decide, through
        // NumberUtil.sameValues.
        return NumberUtil.sameValues(this.values, other.values);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || o.getClass() != this.getClass())
            return false;
        ReadWriteRegistersResult other = (ReadWriteRegistersResult)o;
        // A result with an exception equals another only when the exceptions are equal, so values,
        // timestamp and command are not compared then.
        if (other.exception != null)
            return other.exception.equals(this.exception);
        if (this.exception != null)
            return false;
        if (!Arrays.equals(other.values, this.values))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash agrees with equals for every pair, since equal results always share it.
        return 0;
    }

}
