/*
 * Wraps a source so that each element passes through the converter only when it is read, with
 * nothing converted or stored ahead. Each iterator() call opens a fresh source iterator, so the
 * view can be read as often as its source can.
 */
package com.weltavio.collections.query.iterables;

import com.weltavio.collections.query.functions.Converter;

import java.util.Iterator;

/**
 * Lazy view: the converter runs during iteration, once per element read.
 */
public class MapIterable<T, TTo> implements Iterable<TTo> {
    private final Converter<T, TTo> converter;
    private final Iterable<T> collection;

    public MapIterable(final Converter<T, TTo> converter, final Iterable<T> collection) {
        this.converter = converter;
        this.collection = collection;
    }

    @Override
    public Iterator<TTo> iterator() {
        final Iterator<T> sourceIterator = collection.iterator();
        return new ReadOnlyIterator<TTo>() {
            @Override
            public boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public TTo next() {
                // Reading the view twice runs the converter twice, because results are not kept.
                return converter.convert(sourceIterator.next());
            }
        };
    }
}
