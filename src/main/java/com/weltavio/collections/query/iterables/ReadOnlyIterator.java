package com.weltavio.collections.query.iterables;

import java.util.Iterator;

/**
 * Base for iterators over computed or shared elements, which can't be removed.
 */
public abstract class ReadOnlyIterator<T> implements Iterator<T> {
    @Override
    public void remove() {
        throw new UnsupportedOperationException("read-only iterator");
    }
}
