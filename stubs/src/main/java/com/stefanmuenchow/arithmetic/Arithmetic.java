/*
 * Stand-in for the Arithmetic library (com.stefanmuenchow.arithmetic), which no package registry
 * here serves. It holds only what Queryable.range calls: adding and multiplying a number of any
 * JDK Number type while keeping that type.
 */
package com.stefanmuenchow.arithmetic;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An immutable number whose add and mul return a new value of the same Number class as the one
 * it was built with: Byte, Short, Integer, Long, Float, Double, BigInteger or BigDecimal.
 * Integral types wrap on overflow as Java's own arithmetic does.
 */
public class Arithmetic<T extends Number> {
    private final T value;

    public Arithmetic(final T value) {
        this.value = value;
    }

    public Arithmetic<T> add(final Number operand) {
        return new Arithmetic<>(sameType(decimal(value).add(decimal(operand))));
    }

    public Arithmetic<T> mul(final Number operand) {
        return new Arithmetic<>(sameType(decimal(value).multiply(decimal(operand))));
    }

    public T value() {
        return value;
    }

    private static BigDecimal decimal(final Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof BigInteger) {
            return new BigDecimal((BigInteger) n);
        }
        if (n instanceof Double || n instanceof Float) {
            return BigDecimal.valueOf(n.doubleValue());
        }
        return BigDecimal.valueOf(n.longValue());
    }

    @SuppressWarnings("unchecked")
    private T sameType(final BigDecimal result) {
        final Class<?> type = value.getClass();
        final Number n;
        if (type == Byte.class) {
            n = result.byteValue();
        } else if (type == Short.class) {
            n = result.shortValue();
        } else if (type == Integer.class) {
            n = result.intValue();
        } else if (type == Long.class) {
            n = result.longValue();
        } else if (type == Float.class) {
            n = result.floatValue();
        } else if (type == Double.class) {
            n = result.doubleValue();
        } else if (type == BigInteger.class) {
            n = result.toBigInteger();
        } else if (type == BigDecimal.class) {
            n = result;
        } else {
            throw new UnsupportedOperationException("Unsupported number type: " + type.getName());
        }
        return (T) n;
    }
}
