/*
 * Numeric type whose type information is taken from the float64 entry of ValueType.
 */
package uk.co.norrotec.util;

/**
 * A float64 numeric type.
 */
public final class Float64Type extends NumericType {
    /**
     * Constructs a Float64Type value.
     */
    public Float64Type() {
        super(ValueType.float64.typeInfo);
    }
}
