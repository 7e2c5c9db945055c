/*
 * Tests one element; filter returns true to keep it.
 */
package com.weltavio.collections.query.functions;

@FunctionalInterface
public interface Predicate<T> {
	boolean filter(T element);
}
