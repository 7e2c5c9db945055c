/*
 * Shares one iterable that never yields an element; the unchecked cast in instance() holds because
 * the object stores nothing of its type parameter.
 */
package com.weltavio.collections.query.iterables;

import java.util.Collections;
import java.util.Iterator;

/**
 * Yields nothing; one instance serves every element type.
 */
public class EmptyIterable<T> implements Iterable<T> {
    private static final EmptyIterable<?> INSTANCE = new EmptyIterable<>();

    private EmptyIterable() {
    }

    @SuppressWarnings("unchecked")
    public static <T> EmptyIterable<T> instance() {
        return (EmptyIterable<T>) INSTANCE;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.emptyIterator();
    }
}
