package com.weltavio.collections.query.functions;

/**
 * Turns one element into another value; map, mapMany, cast, groupToMap and fold use it.
 */
@FunctionalInterface
public interface Converter<T, TTo> {
    TTo convert(T element);
}
