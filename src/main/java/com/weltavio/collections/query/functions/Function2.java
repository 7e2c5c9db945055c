package com.weltavio.collections.query.functions;

/**
 * A function of two arguments; fold calls it with the accumulator and the next element.
 */
@FunctionalInterface
public interface Function2<T1, T2, TResult> {
    TResult apply(T1 arg1, T2 arg2);
}
