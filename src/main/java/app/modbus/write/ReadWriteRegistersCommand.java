/*
 * Holds one read/write multiple registers request, made up of a read count at a read address and
 * write data at a write address, with its display type and radix; runs it and serialises it.
 * execute takes the connection and parameter settings from the CommandContext, wraps a fresh read
 * buffer and the write data in a RegisterWriteContext that the ModbusClient works through, and
 * stores the outcome as the last result. An optional expected result, built by the second
 * constructor, is returned by getInitialResult and written with the command. getExecutionResult
 * returns the latest run, or null before the first run.
 */
package app.modbus.write;

import java.io.IOException;
import java.util.Arrays;

import app.modbus.Command;
import app.modbus.CommandContext;
import app.modbus.CommandParams;
import app.modbus.CommandResult;
import app.modbus.ExceptionResponse;
import protocol.ModbusContext;
import protocol.ModbusException;
import protocol.ModbusClient;
import protocol.ModbusLink;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class ReadWriteRegistersCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int readAddress;
    private final int readCount;
    private final int writeAddress;
    /**
     * Copied from the caller on construction; getWriteData returns this internal array, not a
     * copy.
     */
    private final Value[] writeData;
    /**
     * Package visible so RegisterWriteContext can read the register type and radix during a run.
     */
    final ValueType type;
    final int radix;
    /**
     * Latest execution outcome. It is null until execute or setResult stores one, and each run
     * replaces it.
     */
    private ReadWriteRegistersResult result;
    /**
     * Expected outcome loaded with the command and returned by getInitialResult; null when the
     * command was built without a result.
     */
    private final ReadWriteRegistersResult readResult;

    /**
     * Builds a command without an expected result, so getInitialResult and getReadResult return
     * null and writeTo writes no result element.
     */
    public ReadWriteRegistersCommand(String name,
                                                      String description,
                                                      int slaveId,
                                                      int readAddress,
                                                      int readCount,
                                                      int writeAddress,
                                                      Value[] writeData,
                                                      ValueType type,
                                                      int radix) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.readAddress = readAddress;
        this.readCount = readCount;
        this.writeAddress = writeAddress;
        this.writeData = writeData.clone();
        this.type = type;
        this.radix = radix;
        this.readResult = null;
        this.result = null;
    }

    public ReadWriteRegistersCommand(String name,
                                                      String description,
                                                      int slaveId,
                                                      int readAddress,
                                                      int readCount,
                                                      int writeAddress,
                                                      Value[] writeData,
                                                      ValueType type,
                                                      int radix,
                                                      ModbusException exception,
                                                      Value[] readValues) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.readAddress = readAddress;
        this.readCount = readCount;
        this.writeAddress = writeAddress;
        this.writeData = writeData.clone();
        this.type = type;
        this.radix = radix;
        // An expected result has no timing, so its timestamp is 0.
        this.readResult = new ReadWriteRegistersResult(this,
                                                    readValues,
                                                    exception,
                                                    0L);
        this.result = null;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getReadAddress() {
        return readAddress;
    }

    public final int getReadCount() {
        return readCount;
    }

    public final int getWriteAddress() {
        return writeAddress;
    }

    public final Value[] getWriteData() {
        return writeData;
    }

    public final ValueType getType() {
        return type;
    }

    public final int getRadix() {
        return radix;
    }

    /**
     * Returns the same object as getExecutionResult.
     */
    public final ReadWriteRegistersResult getLastResult() {
        return result;
    }

    public final void setResult(ReadWriteRegistersResult result) {
        this.result = result;
    }

    public final ReadWriteRegistersResult getReadResult() {
        return readResult;
    }

    @Override
    public final CommandResult getInitialResult() {
        return readResult;
    }

    @Override
    public final CommandResult getExecutionResult() {
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // The exact class is compared, so only two ReadWriteRegistersCommand instances can be
        // equal.
        if (o == null || o.getClass() != getClass())
            return false;
        ReadWriteRegistersCommand c = (ReadWriteRegistersCommand)o;
        if (!c.name.equals(name))
            return false;
        if (!c.description.equals(description))
            return false;
        if (c.slaveId != slaveId)
            return false;
        if (c.readAddress != readAddress)
            return false;
        if (c.readCount != readCount)
            return false;
        if (c.writeAddress != writeAddress)
            return false;
        if (c.type != type)
            return false;
        if (c.radix != radix)
            return false;
        // Write data is compared element by element, not by array identity.
        if (!Arrays.equals(c.writeData, writeData))
            return false;
        // Expected results compare through ReadWriteRegistersResult.equals, which looks at values
        // and exception only; the last execution result is never compared.
        if (readResult == null)
            return c.readResult == null;
        return readResult.equals(c.readResult);
    }

    @Override
    public final int hashCode() {
        // readResult is left out of the hash. Equal commands still hash alike, because equals
        // checks every field that is hashed.
        int hash = 3;
        hash = 29 * hash + name.hashCode();
        hash = 29 * hash + description.hashCode();
        hash = 29 * hash + slaveId;
        hash = 29 * hash + readAddress;
        hash = 29 * hash + readCount;
        hash = 29 * hash + writeAddress;
        hash = 29 * hash + type.hashCode();
        hash = 29 * hash + radix;
        hash = 29 * hash + Arrays.hashCode(writeData);
        return hash;
    }

    @Override
    public final String toString() {
        // The name alone serves as display text.
        return name;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public final String getTitle() {
        return "23 Read/Write Multiple Holding Registers";
    }

    @Override
    public final String getKey() {
        return "cmd_23";
    }

    @Override
    public final void execute(ModbusLink listener,
                              CommandContext runner)
    throws InterruptedException {
        // The read buffer starts as readCount default values of the command type, so the result
        // holds readCount entries whether the run succeeds or fails.
        Value[] readData = type.createValues(readCount);
        try {
            ModbusContext context = runner.getConnection().getModbusContext();
            CommandParams settings = runner.getParams();
            // Each setting is unboxed by cast. A setting holding another type raises
            // ClassCastException, which the catch below does not handle.
            int interpacketInterval = (Integer) settings.getStartRegister().getValue();
            boolean singleConnectionPerDevice =
            (Boolean) settings.getDecodeFrame().getValue();
            boolean concurrentDevices = (Boolean) settings.getCheckConnection().getValue();
            boolean segmentLargeRequests =
            (Boolean) settings.getPreviousTransaction().getValue();
            RegisterWriteContext customContext =
            new RegisterWriteContext(this,
                                             readAddress,
                                             readData,
                                             writeAddress,
                                             writeData,
                                             context);
            ModbusClient command =
            new ModbusClient(customContext,
                                          listener,
                                          slaveId,
                                          interpacketInterval,
                                          singleConnectionPerDevice,
                                          concurrentDevices,
                                          segmentLargeRequests,
                                          false);
            // Only the count of write values is passed; the values themselves are reached through
            // customContext.
            command.readWriteRegisters(readAddress, readCount, writeAddress, writeData.length);
            // On success, the client's time becomes the result's timestamp.
            long timestamp = command.getTime();
            this.result =
            new ReadWriteRegistersResult(this,
                                                      readData,
                                                      null,
                                                      timestamp);
        } catch (ModbusException ex) {
            // A ModbusException ends the run with a result recording it, timestamp 0 and whatever
            // readData holds. InterruptedException propagates and leaves the previous result in
            // place.
            this.result =
            new ReadWriteRegistersResult(this,
                                                      readData,
                                                      ex,
                                                      0);
        }
    }

    @Override
    public final void writeTo(XmlWriter writer) throws IOException {
        // Elements are written in a fixed order. Data values are written in base 10 whatever the
        // command's radix, and the radix itself is stored by name.
        writer.writeString("name", name);
        writer.writeString("description", description);
        writer.writeInt("slaveid", slaveId);
        writer.writeInt("readaddress", readAddress);
        writer.writeInt("readcount", readCount);
        writer.writeInt("writeaddress", writeAddress);
        writer.writeString("type", type.toString());
        writer.writeString("radix", Radix.toName(radix));
        writer.writeValues("dwritedata", writeData, 10);
        // The result element appears only for commands built with an expected result, and its
        // exception element only when that result carries one.
        if (readResult != null) {
            writer.startElement("result");
            writer.writeValues("preaddata", readResult.values, 10);
            if (readResult.exception != null)
                ExceptionResponse.writeException(writer, readResult.exception);
            writer.endElement("result");
        }
    }

}
