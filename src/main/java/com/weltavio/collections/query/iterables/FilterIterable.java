package com.weltavio.collections.query.iterables;

import com.weltavio.collections.query.functions.Predicate;

import java.util.Iterator;

/**
 * Lazy view: the predicate runs during iteration, not when the view is built.
 */
public class FilterIterable<T> implements Iterable<T> {
    private final Predicate<T> predicate;
    private final Iterable<T> collection;

    public FilterIterable(final Predicate<T> predicate, final Iterable<T> collection) {
        this.predicate = predicate;
        this.collection = collection;
    }

    @Override
    public Iterator<T> iterator() {
        final Iterator<T> sourceIterator = collection.iterator();
        return new Iterator<T>() {
            private T element;
            @Override
            public boolean hasNext() {
                if (!sourceIterator.hasNext()) {
                    return false;
                }
                do {
                    element = sourceIterator.next();
                    if (predicate.filter(element)) {
                        return true;
                    }
                } while (sourceIterator.hasNext());
                // Cleared when nothing matched, so next() after a false hasNext() returns null
                // rather than throwing.
                element = null;
                return false;
            }

            @Override
            public T next() {
                // Does not advance the source; hasNext() must run before each next().
                return element;
            }

            @Override
            public void remove() {
                // Delegates to the source, which removes the element last read from it.
                sourceIterator.remove();
            }
        };
    }
}
