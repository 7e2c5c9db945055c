package com.weltavio.collections.query.iterables;

import com.weltavio.exceptions.NullArgumentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records every element handed out by its iterators, in the order they are returned.
 */
public class CachedIterable<T> implements Iterable<T> {
    private Iterable<T> iterable;
    private final List<T> cache = new ArrayList<>();


    public CachedIterable(Iterable<T> iterable) {
        NullArgumentException.test(iterable, "iterable");
        this.iterable = iterable;
    }

    @Override
    public Iterator<T> iterator() {
        // When there is no source, the recorded elements are replayed instead.
        if(iterable == null){
            return cache.iterator();
        }
        return new ReadOnlyIterator<T>() {
            Iterator<T> iterator = iterable.iterator();
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public T next() {
                T next = iterator.next();
                // Cached only as the caller consumes it, so a partial iteration caches only a
                // prefix.
                cache.add(next);
                return next;
            }

        };
    }
}
