package com.weltavio.collections.query.iterables;

import java.util.Iterator;

/**
 * Hands out the one iterator it wraps, so the elements can be read only once.
 */
public class IteratorIterable<T> implements Iterable<T> {
    private final Iterator<T> iterator;

    public IteratorIterable(final Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<T> iterator() {
        return iterator;
    }
}
