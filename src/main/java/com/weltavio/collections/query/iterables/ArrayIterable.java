/*
 * Iterates an array in index order without copying it. Each iterator() call gets its own index, so
 * passes do not interfere, and remove() is refused because arrays have fixed length.
 */
package com.weltavio.collections.query.iterables;

import com.weltavio.exceptions.NullArgumentException;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterable<T> implements Iterable<T>{
    private final T[] array;
    public final int length;

    public ArrayIterable(final T[] arr) {
        NullArgumentException.test(arr, "arr");
        this.array = arr;
        this.length = arr.length;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int index;

            public boolean hasNext() {
                return index < length;
            }

            public T next() {
                try {
                    return array[index++];
                } catch (IndexOutOfBoundsException ex) {
                    // Reading past the end turns the array's IndexOutOfBoundsException into the
                    // NoSuchElementException that Iterator callers expect.
                    throw new NoSuchElementException(ex.getMessage());
                }
            }

            public void remove() {
                throw new UnsupportedOperationException("can't remove array element");
            }
        };
    }

    /**
     * Equals length because an array's length never changes; Queryable.count() uses it to answer
     * without iterating.
     */
    public int size() {
        return array.length;
    }
}
