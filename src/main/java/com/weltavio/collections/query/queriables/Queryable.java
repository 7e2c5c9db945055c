/*
 * Wraps an Iterable source and builds queries over it. map, filter, mapMany, take and range return
 * a new Queryable over an Iterable that reads its input only when iterated, so chains stay lazy
 * and every iteration runs the chain again unless cache() records it. Terminal calls such as
 * toList, first, last, fold, count, groupToMap and joinStrings iterate at once. sort and distinct
 * copy the elements when they are called, so later changes to the source do not reach their
 * result.
 */
package com.weltavio.collections.query.queriables;

import com.weltavio.collections.query.functions.Converter;
import com.weltavio.collections.query.functions.FactoryFunction;
import com.weltavio.collections.query.functions.Function2;
import com.weltavio.collections.query.functions.Predicate;
import com.weltavio.collections.query.iterables.ArrayIterable;
import com.weltavio.collections.query.iterables.CachedIterable;
import com.weltavio.collections.query.iterables.EmptyIterable;
import com.weltavio.collections.query.iterables.FilterIterable;
import com.weltavio.collections.query.iterables.IteratorIterable;
import com.weltavio.collections.query.iterables.MapIterable;
import com.weltavio.collections.query.iterables.ReadOnlyIterator;
import com.weltavio.exceptions.NullArgumentException;
import com.stefanmuenchow.arithmetic.Arithmetic;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unchecked casts are suppressed for the whole class; they retype the shared empty query, filtered
 * queries, arrays and grouped values whose element types the compiler cannot follow.
 */
@SuppressWarnings("unchecked")
public class Queryable<T> extends QueryableBase<T> implements Iterable<T> {
    /**
     * One shared empty query; empty() hands it out under any element type, which works because it
     * yields no element that could have the wrong type.
     */
    public static final Queryable<?> EMPTY = from(EmptyIterable.<Object>instance());
    /**
     * Counts up from 1 with count Integer.MAX_VALUE, so it yields 1 through Integer.MAX_VALUE
     * lazily; pair it with take or a call that stops early such as first.
     */
    public static final Queryable<Integer> NATURALS = range(1,Integer.MAX_VALUE);
    public static final Queryable<Long> NATURALS_L = range(1L,Long.MAX_VALUE);

    public static <T> Queryable<T> empty(){
        return (Queryable<T>) EMPTY;
    }

    public static <T> Queryable<T> from(Iterable<T> source) {
        return new Queryable<>(source);
    }

    /**
     * Wraps the array itself, so later writes to it show in later iterations; ArrayIterable
     * rejects a null array.
     */
    public static <T> Queryable<T> from(final T... arr) {
        return from(new ArrayIterable<T>(arr));
    }

    /**
     * fold(func) uses this overload to run over the rest of an iterator it has already advanced.
     */
    public static <T> Queryable<T> from(Iterator<T> iter){
        return from(new IteratorIterable<>(iter));
    }

    /**
     *
     * @param start start of enumeration
     * @param count count of items to be enumerated
     */
    public static <T extends Number & Comparable<T>> Queryable<T> range(final T start,final long count){
        // Builds a one of start's numeric type by multiplying start by zero and adding one, so
        // range(5L, 3) steps by 1L and yields 5, 6, 7.
        T one = new Arithmetic<T>(start).mul(0).add(1).value();
        return range(start, count, one);
    }


    /**
     * enumerates from values: start,start+step,start+2*step, ... until enumerates count elements
     * @param start    first value to be enumerated
     * @param count    count of items to be enumerated
     */
    public static <T extends Number & Comparable<T>> Queryable<T> range(final T start, final long count, final T step) {
        // Every iterator() call builds a fresh counter and Arithmetic, so the range can be
        // iterated any number of times and each pass begins at start.
        return from(new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new ReadOnlyIterator<T>() {

                    Arithmetic<T> arithmetic = new Arithmetic<>(start);
                    // Gives an Arithmetic worth val, obtained by multiplying the held one by zero
                    // and adding val.
                    private Arithmetic<T> getArithmetic(T val){
                        return arithmetic.mul(0).add(val);
                    }
                    long i = 0;
                    @Override
                    public boolean hasNext() {
                        // count bounds how many elements are yielded, not the last value; a count
                        // of zero or less yields nothing.
                        return i < count;
                    }

                    @Override
                    public T next() {
                        // Element i is step * i + start, computed afresh each time rather than by
                        // adding step repeatedly; range(10, 3, 5) gives 10, 15, 20.
                        return getArithmetic(step).mul(i++).add(start).value();
                    }
                };
            }
        });
    }
    protected Queryable(final Iterable<T> collection) {
        super(collection);
    }

    public List<T> toList() {
        // Copies in iteration order into a new ArrayList, so callers may change the list without
        // touching the source.
        List<T> l = new ArrayList<>();
        for (T elt : this) {
            l.add(elt);
        }
        return l;
    }

    /**
     * The array's class is the nearest class shared by all non-null elements, so it can be
     * assigned to an array of that class; with no such element it is an Object[].
     */
    public T[] toArray() {
        List<T> l = toList();
        Class<?> type = null;
        for (T elt : l) {
            if (elt != null) {
                // The first non-null element sets the starting class.
                type = type == null ? elt.getClass() : type;
                // Climbs superclasses until the element fits; an Integer followed by a Long ends
                // at Number, giving a Number[]. Only superclasses are tried, so elements that
                // share just an interface meet at Object.
                while (!type.isInstance(elt))
                    type = type.getSuperclass();
            }
        }
        // With no non-null element, including an empty query, the array is an Object[] of the
        // list's size.
        return l.toArray((T[]) Array.newInstance(type == null ? Object.class : type, l.size()));
    }

    public <TTo> Queryable<TTo> map(final Converter<T, TTo> converter) {
        // Lazy: the converter runs for each element every time the result is iterated.
        return from(new MapIterable<T, TTo>(converter, collection));
    }

    public <TTo> Queryable<TTo> mapMany(final Converter<T, Iterable<TTo>> converter) {
        final Queryable<Iterable<TTo>> groups = map(converter);
        return from(new Iterable<TTo>() {
            @Override
            public Iterator<TTo> iterator() {
                return new ReadOnlyIterator<TTo>() {
                    // Each iterator() call starts its own walk over the groups, so the converter
                    // runs again on every pass.
                    Iterator<Iterable<TTo>> groupsIter = groups.iterator();
                    Iterator<TTo> currentIter = null;


                    @Override
                    public boolean hasNext() {
                        // Skips groups that have no elements before answering.
                        while ((currentIter == null || !currentIter.hasNext()) && groupsIter.hasNext()) {
                            currentIter = groupsIter.next().iterator();
                        }
                        // currentIter stays null only when there were no groups at all.
                        return currentIter != null && currentIter.hasNext();
                    }


                    @Override
                    public TTo next() {
                        // Calling hasNext first moves past exhausted and empty groups, so next
                        // never reads from a finished group iterator.
                        if (!hasNext())
                            throw new NoSuchElementException();
                        return currentIter.next();
                    }
                };
            }
        });
    }

    public final <T2> Queryable<T2> select(Converter<T, T2> converter) {
        return map(converter);
    }

    public Queryable<T> filter(final Predicate<T> predicate) {
        // Lazy: the predicate runs during each iteration, not here.
        return from(new FilterIterable<>(predicate, collection));
    }

    public final Queryable<T> where(Predicate<T> predicate) {
        return filter(predicate);
    }

    public Queryable<T> sort(final Comparator<T> comparator) {
        NullArgumentException.test(comparator, "comparator");
        // Sorting is eager: elements are copied when sort is called and the result no longer
        // follows the source. Collections.sort is stable, so equal elements keep their order.
        List<T> s = toList();
        Collections.sort(s, comparator);
        return from(s);
    }

    public Queryable<T> sortReverse(final Comparator<T> comparator) {
        NullArgumentException.test(comparator, "comparator");
        class ReverseSortComparator implements Comparator<T> {
            @Override
            public int compare(final T o1, final T o2) {
                // Negating the comparison reverses the order; equal elements still keep their
                // original order because the sort is stable.
                return -comparator.compare(o1, o2);
            }
        }
        return sort(new ReverseSortComparator());
    }

    public Queryable<T> sort() {
        return sort(new Comparator<T>() {
            @Override
            public int compare(final T o1, final T o2) {
                // Any ClassCastException, from the cast or from compareTo, becomes
                // IllegalStateException; a null first element fails with NullPointerException
                // instead, which is not caught.
                try {
                    Comparable<T> co1 = (Comparable<T>) o1;
                    return co1.compareTo(o2);
                } catch (ClassCastException ex) {

                    throw new IllegalStateException("Cant sort not Comparable objects" +
                            "without explicitly specified Comparator");
                }
            }
        });
    }

    public Queryable<T> sortReverse() {
        return sort(new Comparator<T>() {
            @Override
            public int compare(final T o1, final T o2) {
                try {

                    Comparable<T> co1 = (Comparable<T>) o1;
                    // Same natural ordering as sort(), negated.
                    return -co1.compareTo(o2);
                } catch (ClassCastException ex) {

                    throw new IllegalStateException("Cant sort not Comparable objects" +
                            "without explicitly specified Comparator");
                }
            }
        });
    }

    /**
     * returns elements from this collection,
     * except duplicates; elements returned in any order
     */
    public Queryable<T> distinct() {
        // Eager and unordered: equality is by equals and hashCode, the HashSet's own order decides
        // the result's order, and a null element is kept once.
        HashSet<T> s = new HashSet<>();
        for (T elt : this) {
            s.add(elt);
        }
        return from(s);
    }

    /**
     * returns elements from this collection,
     * except duplicates; elements returned in order that they appear in the source collection
     */
    @Deprecated
    public Queryable<T> distinct2() {
        // This set is created once and shared by every iteration of the filter; cache() records
        // the first complete pass so later passes replay it instead of filtering again.
        final HashSet<T> s = new HashSet<>();
        return filter(new Predicate<T>() {
            @Override
            public boolean filter(final T element) {
                return s.add(element);
            }
        }).cache();
    }

    /**
     * returns elements from this collection,
     * except duplicates; elements returned in order that they appear in the source collection
     *
     * Note: calling iterator will create a new HashSet and subsequent filter. Each iteration will create new
     * objects which actually will re-fill the HashSet
     */
    @Deprecated
    public Queryable<T> distinct3() {
        Iterable<T> source = () -> {
            // Created inside the Iterable, so each iterator() call starts with an empty set and
            // keeps the first occurrence of each element in source order.
            final HashSet<T> s = new HashSet<>();
            return filter(new Predicate<T>() {
                          @Override
                          public boolean filter(final T element) {
                              return s.add(element);
                          }
                      }).iterator();
        };
        return from(source);
    }

    public Queryable<T> notNulls() {
        return filter(new Predicate<T>() {
            @Override
            public boolean filter(final T element) {
                return element != null;
            }
        });
    }

    public <T2 extends T> Queryable<T2> ofType(final Class<T2> type) {
        // Nulls are dropped before isAssignableFrom, so instances of type and its subclasses pass
        // and the retyping cast matches every element left.
        return (Queryable<T2>) filter(element -> element != null && type.isAssignableFrom(element.getClass()));
    }

    public <T2 extends T> Queryable<T2> cast(final Class<T2> type) {
        // Calling getClass() makes a null type fail here with NullPointerException rather than
        // during iteration.
        type.getClass();
        // Lazy: an element of another type throws ClassCastException only when reached, and a null
        // element passes through as null.
        return map(element -> type.cast(element));
    }

    public T first() {
        Iterator<T> i = iterator();
        if (i.hasNext())
            return i.next();
        throw new IllegalStateException("Calling first() on empty collection");
    }

    public T firstOrDefault() {
        Iterator<T> i = iterator();
        if (i.hasNext())
            return i.next();
        // A null return does not tell an empty query from one whose first element is null.
        return null;
    }

    public T first(final Predicate<T> condition) throws IllegalStateException {
        NullArgumentException.test(condition, "condition");
        // Stops at the first match, so elements after it are never read.
        for (T elt : this) {
            if (condition.filter(elt)) {
                return elt;
            }
        }
        throw new IllegalStateException("No element matched by condition");
    }

    public T firstOrDefault(final Predicate<T> condition) {
        NullArgumentException.test(condition, "condition");
        for (T elt : this) {
            if (condition.filter(elt)) {
                return elt;
            }
        }

        return null;
    }

    public T last() {
        //optimize for list
        if (collection instanceof List && !((List<T>) collection).isEmpty()) {
            // Only when the wrapped source itself is a non-empty List is it read by index without
            // iterating; an empty List falls through and the check below throws.
            final List<T> lst = (List<T>) collection;
            return lst.get(lst.size() - 1);
        }

        Iterator<T> i = iterator();
        if (!i.hasNext())
            throw new IllegalStateException("Calling last() in empty collection");

        // Walks to the end keeping the latest element; the emptiness check above is what separates
        // an empty query from a null last element.
        T n = null;
        while (i.hasNext())
            n = i.next();
        return n;
    }

    public T lastOrDefault() {
        //optimize for list
        if (collection instanceof List) {
            // Unlike last(), an empty List source returns null here directly.
            final List<T> lst = (List<T>) collection;
            if (lst.isEmpty())
                return null;
            return lst.get(lst.size() - 1);
        }

        Iterator<T> i = iterator();
        if (!i.hasNext())
            return null;

        T n = null;
        while (i.hasNext())
            n = i.next();

        return n;
    }

    public T last(final Predicate<T> condition) {
        Iterator<T> i = iterator();
        T selected = null;
        // found separates no match from a match that is itself null; every element is read even
        // after a match.
        boolean found = false;
        while (i.hasNext()) {
            T elt = i.next();
            if (condition.filter(elt)) {
                selected = elt;
                found = true;
            }
        }
        if (found)
            return selected;
        throw new IllegalStateException("No element matched by condition");
    }

    public T lastOrDefault(final Predicate<T> condition) {
        Iterator<T> i = iterator();
        T selected = null;
        // Reads every element; null means either no match or a last match that is null.
        while (i.hasNext()) {
            T elt = i.next();
            if (condition.filter(elt)) {
                selected = elt;
            }
        }

        return selected;
    }

    public <Tkey> Map<Tkey, Collection<T>> groupToMap(@NotNull final Converter<T, Tkey> keySelector) {
        // Null map, value selector and factory mean a new HashMap, the elements themselves as
        // values, and ArrayList groups.
        return groupToMap(null, keySelector, null, false, null);
    }

    public <Tkey> Map<Tkey, Collection<T>> groupToMap(@NotNull final Converter<T, Tkey> keySelector, final boolean valUnique) {
        // valUnique true stores each group in a HashSet, so repeated equal elements appear once
        // per key.
        return groupToMap(null, keySelector, null, valUnique, null);
    }


    public <Tkey, Tval> Map<Tkey, Collection<Tval>> groupToMap(
            @NotNull final Converter<T, Tkey> keySelector,
            @Nullable final Converter<T, Tval> valueSelector) {
        return groupToMap(null, keySelector, valueSelector, false, null);
    }

    //========================withMap========

    public <Tkey> Map<Tkey, Collection<T>> groupToMap(final Map<Tkey, Collection<T>> map,
                                                      @NotNull final Converter<T, Tkey> keySelector) {
        return groupToMap(map, keySelector, null, false, null);
    }

    public <Tkey> Map<Tkey, Collection<T>> groupToMap(final Map<Tkey, Collection<T>> map,
                                                      @NotNull final Converter<T, Tkey> keySelector,
                                                      FactoryFunction<Collection<T>> collectionFactory) {
        return groupToMap(map, keySelector, null, false, collectionFactory);
    }

    public <Tkey, Tval> Map<Tkey, Collection<Tval>> groupToMap(final Map<Tkey, Collection<Tval>> map,
                                                               @NotNull final Converter<T, Tkey> keySelector,
                                                               final Converter<T, Tval> valueSelector) {

        return groupToMap(map, keySelector, valueSelector, false, null);
    }

    public <Tkey, Tval> Map<Tkey, Collection<Tval>> groupToMap(final Map<Tkey, Collection<Tval>> map,
                                                               @NotNull final Converter<T, Tkey> keySelector,
                                                               final Converter<T, Tval> valueSelector,
                                                               FactoryFunction<Collection<Tval>> collectionFactory) {

        return groupToMap(map, keySelector, valueSelector, false, collectionFactory);
    }

    public <Tkey, Tval> Map<Tkey, Collection<Tval>> groupToMap(@Nullable final Map<Tkey, Collection<Tval>> map,
                                                               @NotNull final Converter<T, Tkey> keySelector,
                                                               @Nullable final Converter<T, Tval> valueSelector,
                                                               final boolean valUnique,
                                                               @Nullable FactoryFunction<Collection<Tval>> collectionFactory) {

        if (keySelector == null)
            throw new NullArgumentException("keySelector");

        // A supplied map is filled in place and returned; groups already in it are appended to
        // rather than replaced.
        Map<Tkey, Collection<Tval>> rv = map == null ? new HashMap<>() : map;
        for (T elt : this) {
            Tkey tk = keySelector.convert(elt);
            Collection<Tval> list = rv.get(tk);
            // A missing key, or one mapped to null, gets a new group; HashMap accepts a null key.
            if (list == null) {
                // The factory wins if given, otherwise HashSet when valUnique is set, else
                // ArrayList; valUnique has no effect once a factory is passed.
                list = collectionFactory != null ? collectionFactory.createInstance() : valUnique ? new HashSet<>() : new ArrayList<>();
                rv.put(tk, list);
            }
            // Without a value selector the element itself is stored, retyped by uncheckedCast.
            // Example: "ant", "bee", "ape" keyed by first letter give {a=[ant, ape], b=[bee]}.
            list.add(valueSelector == null ? uncheckedCast(elt) : valueSelector.convert(elt));
        }

        return rv;
    }


    public T fold(Function2<T, T, T> func) {
        // The first element is the seed and func runs over the rest; an empty source gives null
        // without calling func.
        Iterator<T> i = iterator();
        if (!i.hasNext())
            return null;
        T seed = i.next();
        // from(i) wraps the already advanced iterator, so the two-argument fold starts at the
        // second element; [1, 2, 3] with addition gives (1+2)+3 = 6, and a single element comes
        // back unchanged.
        return from(i).fold(seed, func);
    }


    public <TAcc> TAcc fold(TAcc seed, Function2<TAcc, T, TAcc> func) {
        // Left fold in iteration order; an empty query returns seed unchanged.
        TAcc accumulator = seed;
        for (T elem : this) {
            accumulator = func.apply(accumulator, elem);
        }
        return accumulator;
    }

    public <TAcc, TResult> TResult fold(
            TAcc seed, Function2<TAcc, T, TAcc> func, Converter<TAcc, TResult> resultSelector) {
        // resultSelector runs once, on the final accumulator, even when the query was empty.
        return resultSelector.convert(this.fold(seed, func));
    }

    public Queryable<T> cache() {
        // The first iteration that reads this query to its end is recorded; later iterations
        // replay it without running the query again.
        return from(new CachedIterable<>(this));
    }

    public Queryable<T> take(final int amount){

        return from(new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new ReadOnlyIterator<T>() {
                    // Each iterator() call takes a fresh source iterator and count, so the limit
                    // applies per pass.
                    Iterator<T> iterator = Queryable.this.iterator();
                    int count = 0;

                    @Override
                    public boolean hasNext() {
                        // checkCondition runs before the source's hasNext, so once amount elements
                        // have been given the source is not touched again; take(2) over NATURALS
                        // yields 1 and 2 without reading 3. An amount of zero or less yields
                        // nothing.
                        return checkCondition() && iterator.hasNext();
                    }

                    private boolean checkCondition(){
                        boolean condition = count < amount;
                        //free iterator upon completion
                        if(!condition){
                            // After this both methods stop at the count check, so the null
                            // iterator is never dereferenced.
                            iterator = null;
                        }
                        return condition;
                    }

                    @Override
                    public T next() {
                        //not upon completion
                        if(checkCondition()) {
                            // Below the limit, next delegates even when the source is exhausted,
                            // so the source's own exception surfaces.
                            count++;
                            return iterator.next();
                        }
                        throw new NoSuchElementException();
                    }
                };
            }
        });
    }

    public int count(){
        // Only the wrapped source is checked, so a filtered or mapped query is counted by
        // iterating it; a Collection or ArrayIterable answers with its size.
        if(collection instanceof Collection){
            return ((Collection)collection).size();
        }
        if(collection instanceof ArrayIterable){
            return ((ArrayIterable)collection).size();
        }
        int count = 0;
        for(T item : this){
            count++;
        }
        return count;
    }

    public int count(Predicate<T> predicate){
        // A filtered query is never a Collection, so this always iterates.
        return filter(predicate).count();
    }

    public String joinStrings(){
        // Default separator is a comma and a space: [1, 2, 3] gives "1, 2, 3".
        return joinStrings(", ");
    }

    public String joinStrings(CharSequence separator){
        StringBuilder sb = new StringBuilder();
        boolean firstRun = true;
        for (T t :
                this) {
            // The separator goes only between elements, so an empty query gives an empty string
            // and one element gives just that element; null elements print as null.
            if (!firstRun){
                sb.append(separator);
            }
            else{
                firstRun = false;
            }
            sb.append(t);
        }
        return sb.toString();
    }

    public String joinStrings(CharSequence separator, Converter<T, String> toString){
        StringBuilder sb = new StringBuilder();
        boolean firstRun = true;
        for (T t :
                this) {
            if (!firstRun){
                sb.append(separator);
            }
            else{
                firstRun = false;
            }
            // The converter's result is appended; a null result prints as null.
            sb.append(toString.convert(t));
        }
        return sb.toString();
    }


    /**
     * Lets groupToMap store an element as its value type when no value selector is given; nothing
     * is checked at runtime.
     */
    static private <T2> T2 uncheckedCast(Object o) {
        return (T2) o;
    }
}
