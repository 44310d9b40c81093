/*
 * The coils or discrete inputs a ReadCoilsCommand reads: the client stores each bit read, as an
 * int1 value, in the array at its offset from the first address.
 */
package app.modbus.write;

final class CoilData extends protocol.RegisterContext {
    private final int address;
    private final uk.co.norrotec.util.Value[] values;
    
    CoilData(int address, uk.co.norrotec.util.Value[] values) {
        super(null, null);
        this.address = address;
        this.values = values;
    }
    
    @Override
    public final int getRegisterWidth(int address) {
        return 1;
    }
    
    @Override
    public final boolean usesSignedValues(int address) {
        return false;
    }
    
    @Override
    public final boolean usesFloatValues(int address) {
        return false;
    }
    
    @Override
    public final int getRadix(int address) {
        return 10;
    }
    
    @Override
    public final void setLongValue(int address, long value) {
        this.values[address - this.address] = uk.co.norrotec.util.ValueType.int1.fromLong(value);
    }
    
    @Override
    public final void setDoubleValue(int address, double value) {
        setLongValue(address, (long) value);
    }
    
    @Override
    public final long getLongValue(int address) {
        return this.values[address - this.address].longValue();
    }
    
    @Override
    public final double getDoubleValue(int address) {
        return this.values[address - this.address].doubleValue();
    }
}
