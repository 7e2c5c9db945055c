package com.weltavio.collections.query.iterables;

import com.weltavio.exceptions.NullArgumentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records the elements of the first iteration that reads the source to its end; from then on
 * every iteration replays them and the source is no longer read.
 */
public class CachedIterable<T> implements Iterable<T> {
    private Iterable<T> iterable;
    private List<T> cache;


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
            // Each iteration records its own elements, so one that stops early adds nothing.
            final List<T> read = new ArrayList<>();
            @Override
            public boolean hasNext() {
                if (iterator.hasNext()) {
                    return true;
                }
                cache = read;
                iterable = null;
                return false;
            }

            @Override
            public T next() {
                T next = iterator.next();
                read.add(next);
                return next;
            }

        };
    }
}
