/*
 * Record of one execution of a read command, or of its expected result: the values read, an
 * optional Modbus exception and a timestamp. matches is the loose check used to compare results,
 * while equals is stricter and the hash is constant.
 */
package app.modbus.write;

import java.util.Arrays;

import app.modbus.CommandResult;

/*
 * Result of an operation */

public final class CommandOutcome implements CommandResult {
    final uk.co.norrotec.util.Value[] data;
    final protocol.ModbusException exception;
    private final long timestamp;
    private ReadCoilsCommand owner;
    
    CommandOutcome(ReadCoilsCommand parent, uk.co.norrotec.util.Value[] data, protocol.ModbusException exception, long timestamp) {
        this.owner = parent;
        // Data is cloned in the constructor and in both getters, so callers holding those arrays
        // cannot alter the stored one.
        this.data = data.clone();
        this.exception = exception;
        this.timestamp = timestamp;
    }
    
    @Override
    public final protocol.ModbusException getException() {
        return this.exception;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
    
    public final uk.co.norrotec.util.Value[] getData() {
        return this.data.clone();
    }
    
    public final uk.co.norrotec.util.Value[] getDataCopy() {
        return this.data.clone();
    }
    
    @Override
    public final boolean matches(CommandResult o) {
        // If this outcome has an exception, only the exceptions are compared and the data is
        // ignored. Otherwise the other outcome must also lack an exception and have the same
        // values by NumberUtil.sameValues. The argument must be a CommandOutcome, or the cast
        // throws.
        CommandOutcome result = (CommandOutcome)o;
        if(this.exception != null) {
            return this.exception.matches(result.exception);
        } else if(result.exception != null) {
            return false;
        } else if(!uk.co.norrotec.util.NumberUtil.sameValues(this.data, result.data)) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o == null) {
            return false;
        } else if(o.getClass() != this.getClass()) {
            return false;
        } else {
            CommandOutcome other = (CommandOutcome)o;
            // Exceptions are checked as in matches, but data is compared element by element with
            // Arrays.equals. Timestamp and owner play no part.
            if(other.exception != null) {
                return other.exception.equals(this.exception);
            } else if(this.exception != null) {
                return false;
            } else if(!Arrays.equals(other.data, this.data)) {
                return false;
            } else {
                return true;
            }
        }
    }
    
    @Override
    public final int hashCode() {
        // Every outcome hashes to 0, which stays consistent with equals whatever the data.
        return 0;
    }
}
