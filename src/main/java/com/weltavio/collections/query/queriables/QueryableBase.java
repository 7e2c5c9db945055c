/*
 * Keeps the source for query subclasses; iterator() asks that source each time, so whether it can
 * be re-read depends on the source.
 */
package com.weltavio.collections.query.queriables;

import java.util.Iterator;

/**
 * Holds the source that a query reads.
 */
public abstract class QueryableBase<T> {
    protected final Iterable<T> collection;

    protected QueryableBase(final Iterable<T> collection) {
        this.collection = collection;
    }

    public Iterator<T> iterator() {
        return collection.iterator();
    }
}
