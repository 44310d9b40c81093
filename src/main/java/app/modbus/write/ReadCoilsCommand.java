/*
 * A command that reads a run of coils (function 1) or discrete inputs (any other function) from
 * one slave over a connection, optionally carrying an expected outcome. execute makes a fresh
 * buffer of count bit values and runs the request through a ModbusClient. It then stores a
 * CommandOutcome holding that buffer and either the client's time or the Modbus exception.
 * getExecutionResult returns that outcome and getInitialResult returns the expected one, so
 * callers can compare them with matches. writeTo emits name, description, slave id, address, count
 * and any expected result as XML elements.
 */
package app.modbus.write;

import java.io.IOException;
import app.modbus.Command;
import app.modbus.CommandContext;
import app.modbus.CommandParams;
import app.modbus.CommandResult;
import app.modbus.ExceptionResponse;

/*
 * Read Coils command applied to a connection */

public final class ReadCoilsCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    private final int count;
    private CommandOutcome outcome;
    private final CommandOutcome comparison;
    /** The function read: 1 for coils, 2 for discrete inputs. */
    private int function = 1;
    
    ReadCoilsCommand(String name, String description, int slaveId, int address, int count, protocol.ModbusException exp, uk.co.norrotec.util.Value[] comparisonData) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.address = address;
        this.count = count;
        // The expected outcome gets timestamp 0 and this command as owner. comparisonData must not
        // be null, because CommandOutcome clones it.
        this.comparison = new CommandOutcome(this, comparisonData, exp, 0L);
        this.outcome = null;
    }
    
    /**
     * Without an expected result, getInitialResult returns null.
     */
    ReadCoilsCommand(String name, String description, int slaveId, int address, int count) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.address = address;
        this.count = count;
        this.comparison = null;
        this.outcome = null;
    }
    
    /**
     * A command of the given function, 1 (Read Coils) or 2 (Read Discrete Inputs), with an
     * expected result.
     */
    public ReadCoilsCommand(int function, String name, String description, int slaveId, int address, int count, protocol.ModbusException exp, uk.co.norrotec.util.Value[] comparisonData) {
        this(name, description, slaveId, address, count, exp, comparisonData);
        // The delegated constructor leaves function at 1, so it is overwritten afterwards. execute
        // and getTitle treat any value other than 1 as discrete inputs.
        this.function = function;
    }
    
    /**
     * A command of the given function, 1 (Read Coils) or 2 (Read Discrete Inputs), without an
     * expected result.
     */
    public ReadCoilsCommand(int function, String name, String description, int slaveId, int address, int count) {
        this(name, description, slaveId, address, count);
        this.function = function;
    }
    
    public final int getSlaveId() {
        return this.slaveId;
    }
    
    public final int getAddress() {
        return this.address;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final CommandOutcome getOutcome() {
        return this.outcome;
    }
    
    public final void setOutcome(CommandOutcome outcome) {
        this.outcome = outcome;
    }
    
    public final CommandOutcome getComparisonOutcome() {
        return this.comparison;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(obj.getClass() != this.getClass()) {
            return false;
        } else {
            boolean equal;
            compare: {
                ReadCoilsCommand cmd = (ReadCoilsCommand)obj;
                // Name, description, function, slave, address and count must all match, and the
                // expected outcomes must both be absent or equal by CommandOutcome.equals. The
                // latest execution outcome is ignored.
                if(cmd.name.equals(this.name)) {
                    if(!cmd.description.equals(this.description)) {
                        equal = false;
                        break compare;
                    }
                    
                    if(cmd.function != this.function) {
                        equal = false;
                        break compare;
                    }
                    
                    if(cmd.slaveId != this.slaveId) {
                        equal = false;
                        break compare;
                    }
                    
                    if(cmd.address != this.address) {
                        equal = false;
                        break compare;
                    }
                    
                    if(cmd.count != this.count) {
                        equal = false;
                        break compare;
                    }
                    
                    if(this.comparison == null) {
                        if(cmd.comparison == null) {
                            equal = true;
                            break compare;
                        }
                        
                        equal = false;
                        break compare;
                    }
                    
                    equal = this.comparison.equals(cmd.comparison);
                    break compare;
                }
                
                equal = false;
            }
            
            return equal;
        }
    }
    
    @Override
    public final int hashCode() {
        // Mixes the same fields as equals except the expected outcome, starting from 87 plus the
        // name hash and folding in each field as hash*29 + field, so equal commands hash alike.
        byte seed = 87;
        int hash = seed + this.name.hashCode();
        hash = hash * 29 + this.description.hashCode();
        hash = hash * 29 + this.slaveId;
        hash = hash * 29 + this.address;
        hash = hash * 29 + this.count;
        hash = hash * 29 + this.function;
        return hash;
    }
    
    @Override
    public final String toString() {
        return this.name;
    }
    
    @Override
    public final String getKey() {
        // The key is "cmd_1" or "cmd_2" for the two supported functions.
        return "cmd_" + this.function;
    }
    
    @Override
    public final String getTitle() {
        return this.function == 1 ? "1 Read Coils" : "2 Read Discrete Inputs";
    }
    
    public final String getDescription() {
        return this.description;
    }
    
    @Override
    public final void execute(protocol.ModbusLink connection, CommandContext context) throws InterruptedException {
        // A new buffer is made on every run and shared with CoilData for the client. The outcome
        // then clones whatever the client left in it, even when the request fails.
        uk.co.norrotec.util.Value[] data = uk.co.norrotec.util.ValueType.int1.createValues(this.count);
        
        try {
            CoilData coils = new CoilData(this.address, data);
            CommandParams config = context.getParams();
            // Each parameter's value is cast straight to Integer or Boolean, so a parameter
            // holding another type throws ClassCastException here.
            int timeout = ((Integer)config.getStartRegister().getValue()).intValue();
            boolean complementReferences = ((Boolean)config.getDecodeFrame().getValue()).booleanValue();
            boolean complementAddresses = ((Boolean)config.getCheckConnection().getValue()).booleanValue();
            boolean complementSlaveIds = ((Boolean)config.getPreviousTransaction().getValue()).booleanValue();
            protocol.ModbusClient trans = new protocol.ModbusClient(coils, connection, this.slaveId, timeout, complementReferences, complementAddresses, complementSlaveIds, false);
            if(this.function == 1) {
                trans.readCoils(this.address, this.count);
            } else {
                trans.readDiscreteInputs(this.address, this.count);
            }
            // On success the outcome has no exception and uses the client's reported time as its
            // timestamp.
            this.outcome = new CommandOutcome(this, data, null, trans.getTime());
        } catch (protocol.ModbusException ex) {
            // A Modbus error still produces an outcome, with timestamp 0. An InterruptedException
            // propagates and leaves the previous outcome unchanged.
            this.outcome = new CommandOutcome(this, data, ex, 0L);
        }
    }
    
    @Override
    public final void writeTo(xml.XmlWriter writer) throws IOException {
        writer.writeString("name", this.name);
        writer.writeString("description", this.description);
        writer.writeInt("slaveid", this.slaveId);
        writer.writeInt("address", this.address);
        writer.writeInt("count", this.count);
        // The result element is written only when an expected outcome exists. It always includes
        // the data and includes the exception only when one was expected.
        if(this.comparison != null) {
            writer.startElement("result");
            writer.writeValues("data", this.comparison.data);
            if(this.comparison.exception != null) {
                ExceptionResponse.writeException(writer, this.comparison.exception);
            }
            
            writer.endElement("result");
        }
        
    }
    
    @Override
    public final CommandResult getExecutionResult() {
        // Null until execute has finished once, unless setOutcome was called.
        return this.outcome;
    }
    
    @Override
    public final CommandResult getInitialResult() {
        return this.comparison;
    }
}
