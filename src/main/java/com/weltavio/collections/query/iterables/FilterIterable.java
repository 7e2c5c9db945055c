package com.weltavio.collections.query.iterables;

import com.weltavio.collections.query.functions.Predicate;

import java.util.Iterator;
import java.util.NoSuchElementException;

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
            // True while element holds a match that next() has not returned yet.
            private boolean found;
            // True while the source's last element read is the one next() returned.
            private boolean removable;
            @Override
            public boolean hasNext() {
                while (!found && sourceIterator.hasNext()) {
                    element = sourceIterator.next();
                    removable = false;
                    found = predicate.filter(element);
                }
                return found;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                found = false;
                removable = true;
                return element;
            }

            @Override
            public void remove() {
                // Delegates to the source, which removes the element last read from it; once
                // hasNext() has read past the element next() returned, that is another element.
                if (!removable)
                    throw new IllegalStateException("remove() after hasNext() read past the element");
                sourceIterator.remove();
            }
        };
    }
}
