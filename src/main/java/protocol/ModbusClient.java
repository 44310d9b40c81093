/*
 * Runs the register and coil functions for a command: it builds each request from the addresses
 * and the values its RegisterContext gives, sends it over the ModbusLink, checks the reply and
 * hands each value read back to the RegisterContext. Wide values follow the connection's
 * ValueEncoding and Addressing. In strict mode the reply must have exactly the expected length and
 * byte count and echo the request; otherwise it needs only enough data. Checks that fail raise
 * the local error C102 (code 0).
 */
package protocol;

/**
 * A high-level Modbus client for one slave.
 */
public final class ModbusClient {
    private final RegisterContext data;
    private final ModbusLink link;
    private final int slaveId;
    private final int timeout;
    private final boolean strict;

    /** When the last response arrived. */
    private long time;

    /**
     * Creates a client.
     * @param data The values to write and the place for values read.
     * @param link The link.
     * @param slaveId The slave id.
     * @param timeoutMs The response time-out in ms, or 0 or less for the link's.
     * @param unused1 Not used.
     * @param strict True to check exact lengths, byte counts and echoes.
     * @param unused2 Not used.
     */
    public ModbusClient(final RegisterContext data, final ModbusLink link, final int slaveId,
        final int timeoutMs, final boolean unused1, final boolean strict, final boolean unused2) {
        this.data = data;
        this.link = link;
        this.slaveId = slaveId;
        this.timeout = timeoutMs;
        this.strict = strict;
    }

    /**
     * Creates a client.
     * @param data The values to write and the place for values read.
     * @param link The link.
     * @param slaveId The slave id.
     * @param timeoutMs The response time-out in ms, or 0 or less for the link's.
     * @param unused1 Not used.
     * @param strict True to check exact lengths, byte counts and echoes.
     * @param unused2 Not used.
     * @param unused3 Not used.
     */
    public ModbusClient(final RegisterContext data, final ModbusLink link, final int slaveId,
        final int timeoutMs, final boolean unused1, final boolean strict, final boolean unused2,
        final boolean unused3) {
        this(data, link, slaveId, timeoutMs, unused1, strict, unused2);
    }

    /**
     * Returns when the last response arrived.
     * @return The time in ms since the epoch, or 0 if none has.
     */
    public long getTime() {
        return time;
    }

    /**
     * Reads coils (function 1) into the data, as 0 or 1.
     * @param address The first coil.
     * @param count The number of coils.
     * @throws ModbusException if the transaction fails.
     */
    public void readCoils(final int address, final int count) throws ModbusException {
        readBits(1, address, count);
    }

    /**
     * Reads discrete inputs (function 2) into the data, as 0 or 1.
     * @param address The first input.
     * @param count The number of inputs.
     * @throws ModbusException if the transaction fails.
     */
    public void readDiscreteInputs(final int address, final int count) throws ModbusException {
        readBits(2, address, count);
    }

    /**
     * Reads holding registers (function 3) into the data.
     * @param address The first value's address.
     * @param count The number of values.
     * @throws ModbusException if the transaction fails.
     */
    public void readHoldingRegisters(final int address, final int count) throws ModbusException {
        readRegisters(3, address, count);
    }

    /**
     * Reads input registers (function 4) into the data.
     * @param address The first value's address.
     * @param count The number of values.
     * @throws ModbusException if the transaction fails.
     */
    public void readInputRegisters(final int address, final int count) throws ModbusException {
        readRegisters(4, address, count);
    }

    /**
     * Writes one coil (function 5) from the data: on if its value is not 0.
     * @param address The coil.
     * @throws ModbusException if the transaction fails.
     */
    public void writeCoil(final int address) throws ModbusException {
        final int value = data.getLongValue(address) != 0 ? 0xFF00 : 0;
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(value);
        checkEcho(send(5, out), address, value);
    }

    /**
     * Writes one register (function 6) from the data, as its low 16 bits.
     * @param address The register.
     * @throws ModbusException if the transaction fails.
     */
    public void writeRegister(final int address) throws ModbusException {
        final int value = (int) data.getLongValue(address) & 0xFFFF;
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(value);
        checkEcho(send(6, out), address, value);
    }

    /**
     * Writes coils (function 15) from the data: on if a value is not 0.
     * @param address The first coil.
     * @param count The number of coils.
     * @throws ModbusException if the transaction fails.
     */
    public void writeCoils(final int address, final int count) throws ModbusException {
        final byte[] bits = new byte[(count + 7) / 8];
        for (int i = 0; i < count; i++) {
            if (data.getLongValue(address + i) != 0) {
                bits[i / 8] |= 1 << (i % 8);
            }
        }
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(count);
        out.addByte(bits.length);
        out.addBytes(bits);
        checkEcho(send(15, out), address, count);
    }

    /**
     * Writes registers (function 16) from the data.
     * @param address The first value's address.
     * @param count The number of values.
     * @throws ModbusException if the transaction fails.
     */
    public void writeRegisters(final int address, final int count) throws ModbusException {
        final int words = words(address, count);
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(countField(words, count));
        out.addByte(2 * words);
        encode(out, address, count);
        checkEcho(send(16, out), address, countField(words, count));
    }

    /**
     * Changes bits of one register (function 22): (value AND andMask) OR (orMask AND NOT
     * andMask).
     * @param address The register.
     * @param andMask The AND mask.
     * @param orMask The OR mask.
     * @throws ModbusException if the transaction fails.
     */
    public void maskWriteRegister(final int address, final int andMask, final int orMask)
    throws ModbusException {
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(andMask);
        out.addWord(orMask);
        checkEcho(send(22, out), address, andMask & 0xFFFF, orMask & 0xFFFF);
    }

    /**
     * Writes registers and reads registers in one transaction (function 23).
     * @param readAddress The first value read.
     * @param readCount The number of values read.
     * @param writeAddress The first value written.
     * @param writeCount The number of values written.
     * @throws ModbusException if the transaction fails.
     */
    public void readWriteRegisters(final int readAddress, final int readCount,
        final int writeAddress, final int writeCount) throws ModbusException {
        final int readWords = words(readAddress, readCount);
        final int writeWords = words(writeAddress, writeCount);
        final MessageBuilder out = new MessageBuilder();
        out.addWord(readAddress);
        out.addWord(countField(readWords, readCount));
        out.addWord(writeAddress);
        out.addWord(countField(writeWords, writeCount));
        out.addByte(2 * writeWords);
        encode(out, writeAddress, writeCount);
        decode(checkByteCount(send(23, out), 2 * readWords), readAddress, readCount);
    }

    /**
     * Reads a FIFO queue (function 24).
     * @param address The FIFO pointer address.
     * @return The registers in the queue, oldest first.
     * @throws ModbusException if the transaction fails.
     */
    public int[] readFifoQueue(final int address) throws ModbusException {
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        final Response response = send(24, out);
        final int count = response.getWord(2);
        if (strict) {
            response.checkLength(4 + 2 * count);
            expect("byte count", response.getWord(0), 2 + 2 * count);
        }
        final int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = response.getWord(4 + 2 * i);
        }
        return result;
    }

    /**
     * Reads file records (function 20).
     * @param records The records to read.
     * @return The 16-bit records read, one array for each reference.
     * @throws ModbusException if the transaction fails.
     */
    public int[][] readFileRecords(final FileRecord[] records) throws ModbusException {
        final MessageBuilder out = new MessageBuilder();
        out.addByte(7 * records.length);
        for (final FileRecord record : records) {
            addReference(out, record);
        }
        final Response response = send(20, out);
        if (strict) {
            int length = 0;
            for (final FileRecord record : records) {
                length += 2 + 2 * record.getRecordLength();
            }
            response.checkLength(1 + length);
            expect("byte count", response.getByte(0), length);
        }
        final int[][] result = new int[records.length][];
        int off = 1;
        for (int i = 0; i < records.length; i++) {
            final int length = response.getByte(off);
            if (strict) {
                expect("sub-response length", length, 1 + 2 * records[i].getRecordLength());
                expect("reference type", response.getByte(off + 1), 6);
            }
            result[i] = new int[(length - 1) / 2];
            for (int k = 0; k < result[i].length; k++) {
                result[i][k] = response.getWord(off + 2 + 2 * k);
            }
            off += 1 + length;
        }
        return result;
    }

    /**
     * Writes file records (function 21).
     * @param records The records to write.
     * @param values The 16-bit records to write, one array of recordLength for each reference.
     * @throws ModbusException if the transaction fails.
     */
    public void writeFileRecords(final FileRecord[] records, final int[][] values)
    throws ModbusException {
        final MessageBuilder body = new MessageBuilder();
        for (int i = 0; i < records.length; i++) {
            addReference(body, records[i]);
            for (int k = 0; k < records[i].getRecordLength(); k++) {
                body.addWord(values[i][k]);
            }
        }
        final byte[] bytes = body.toByteArray();
        final MessageBuilder out = new MessageBuilder();
        out.addByte(bytes.length);
        out.addBytes(bytes);
        final byte[] request = out.toByteArray();
        final Response response = send(21, out);
        if (strict) {
            response.checkLength(request.length);
            for (int i = 0; i < request.length; i++) {
                expect("byte " + i, response.getByte(i), request[i] & 0xFF);
            }
        }
    }

    /** Reads coils or discrete inputs. */
    private void readBits(final int function, final int address, final int count)
    throws ModbusException {
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(count);
        final Response response = checkByteCount(send(function, out), (count + 7) / 8);
        for (int i = 0; i < count; i++) {
            data.setLongValue(address + i, (response.getByte(1 + i / 8) >> (i % 8)) & 1);
        }
    }

    /** Reads holding or input registers. */
    private void readRegisters(final int function, final int address, final int count)
    throws ModbusException {
        final int words = words(address, count);
        final MessageBuilder out = new MessageBuilder();
        out.addWord(address);
        out.addWord(countField(words, count));
        decode(checkByteCount(send(function, out), 2 * words), address, count);
    }

    /** Sends a request and notes when its response arrived. */
    private Response send(final int function, final MessageBuilder out) throws ModbusException {
        final Response response = link.send(
            new Request(slaveId, function, link.transactionId(), out.toByteArray(), timeout));
        time = response.getTimestamp();
        return response;
    }

    /** Checks a reply that starts with a byte count. */
    private Response checkByteCount(final Response response, final int bytes)
    throws ModbusException {
        if (strict) {
            response.checkLength(1 + bytes);
            expect("byte count", response.getByte(0), bytes);
        }
        else {
            response.checkMinLength(1 + bytes);
        }
        return response;
    }

    /** In strict mode, checks that a reply echoes the words given. */
    private void checkEcho(final Response response, final int... words) throws ModbusException {
        if (strict) {
            response.checkLength(2 * words.length);
            for (int i = 0; i < words.length; i++) {
                expect("echo", response.getWord(2 * i), words[i]);
            }
        }
    }

    /** Raises C102 unless a field has the value expected. */
    private static void expect(final String field, final int actual, final int expected)
    throws ModbusException {
        if (actual != expected) {
            ProtocolErrors.report("C102", "Wrong " + field + " in response: " + actual
                + " instead of " + expected);
        }
    }

    /** Adds a file record reference: type 6, file, record, length. */
    private static void addReference(final MessageBuilder out, final FileRecord record) {
        out.addByte(6);
        out.addWord(record.getFileNumber());
        out.addWord(record.getRecordNumber());
        out.addWord(record.getRecordLength());
    }

    /** Returns the count field for values of the total width given. */
    private int countField(final int words, final int values) {
        final ValueEncoding encoding = data.getEncoding();
        return encoding.isWordRegisters() || encoding.isWordCount() ? words : values;
    }

    /** Returns the address after a value. */
    private int next(final int address, final int width) {
        return address + data.getAddressing().getAddressIncrement(width);
    }

    /** Returns the total width of some values, in 16-bit words. */
    private int words(final int address, final int count) {
        int total = 0;
        int a = address;
        for (int i = 0; i < count; i++) {
            final int width = data.getRegisterWidth(a);
            total += width;
            a = next(a, width);
        }
        return total;
    }

    /** Adds the values from the data, each in the encoding's word order. */
    private void encode(final MessageBuilder out, final int address, final int count)
    throws ModbusException {
        final boolean little = data.getEncoding().isLittleEndian();
        int a = address;
        for (int i = 0; i < count; i++) {
            final int width = data.getRegisterWidth(a);
            final long bits;
            if (data.usesFloatValues(a) && width == 2) {
                bits = Float.floatToIntBits((float) data.getDoubleValue(a));
            }
            else if (data.usesFloatValues(a) && width == 4) {
                bits = Double.doubleToLongBits(data.getDoubleValue(a));
            }
            else {
                bits = data.getLongValue(a);
            }
            for (int j = 0; j < width; j++) {
                out.addWord((int) (bits >> (16 * (little ? j : width - 1 - j))));
            }
            a = next(a, width);
        }
    }

    /** Hands the values in a reply, after its byte count, to the data. */
    private void decode(final Response response, final int address, final int count)
    throws ModbusException {
        final boolean little = data.getEncoding().isLittleEndian();
        int a = address;
        int off = 1;
        for (int i = 0; i < count; i++) {
            final int width = data.getRegisterWidth(a);
            long bits = 0;
            for (int j = 0; j < width; j++) {
                bits = (bits << 16) | response.getWord(off + 2 * (little ? width - 1 - j : j));
            }
            if (data.usesFloatValues(a) && width == 2) {
                data.setDoubleValue(a, Float.intBitsToFloat((int) bits));
            }
            else if (data.usesFloatValues(a) && width == 4) {
                data.setDoubleValue(a, Double.longBitsToDouble(bits));
            }
            else if (data.usesSignedValues(a) && width < 4) {
                final int shift = 64 - 16 * width;
                data.setLongValue(a, (bits << shift) >> shift);
            }
            else {
                data.setLongValue(a, bits);
            }
            off += 2 * width;
            a = next(a, width);
        }
    }
}
