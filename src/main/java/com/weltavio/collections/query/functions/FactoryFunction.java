/*
 * Supplies new objects through createInstance(). The four constants each wrap a constructor, so
 * every call gives a fresh empty ArrayList, LinkedList, HashSet or TreeSet.
 */
package com.weltavio.collections.query.functions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public interface FactoryFunction<T> {
    T createInstance();

    CollectionFactoryFunctionImpl<List<?>> ARRAY_LIST = new CollectionFactoryFunctionImpl<>(() -> new ArrayList<>());
    CollectionFactoryFunctionImpl<List<?>> LINKED_LIST = new CollectionFactoryFunctionImpl<>(() -> new LinkedList<>());
    CollectionFactoryFunctionImpl<Set<?>> HASH_SET = new CollectionFactoryFunctionImpl<>(() -> new HashSet<>());
    /**
     * The TreeSet uses natural ordering, so adding elements that are not Comparable throws
     * ClassCastException.
     */
    CollectionFactoryFunctionImpl<Set<?>> TREE_SET = new CollectionFactoryFunctionImpl<>(() -> new TreeSet<>());
}
