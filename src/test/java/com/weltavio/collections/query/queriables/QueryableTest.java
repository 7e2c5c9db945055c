/*
 * Checks the everyday results of the Queryable operations, one family per test, by comparing each
 * with an expected list, set, map or string. The sources are small varargs or lists, so each
 * expected value can be worked out by hand.
 */
package com.weltavio.collections.query.queriables;

import com.weltavio.collections.query.functions.FactoryFunction;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

class QueryableTest {

    @Test
    void sources() {
        assertEquals(asList("a", "b"), Queryable.from(asList("a", "b")).toList());
        assertEquals(asList(1, 2, 3), Queryable.from(1, 2, 3).toList());
        assertEquals(asList(4, 5), Queryable.from(asList(4, 5).iterator()).toList());
        assertEquals(asList(), Queryable.empty().toList());
        assertEquals(asList(), Queryable.EMPTY.toList());
    }

    @Test
    void rangesKeepTheStartsNumberType() {
        // range(start, count) counts up by one: 5 and 4 give 5, 6, 7, 8.
        assertEquals(asList(5, 6, 7, 8), Queryable.range(5, 4).toList());
        // With a step, start 5L, count 3 and step 2L give 5, 7, 9, still Long values.
        assertEquals(asList(5L, 7L, 9L), Queryable.range(5L, 3, 2L).toList());
        // The Byte list matches only if range keeps Byte, because List.equals compares elements
        // with equals and Integer 1 doesn't equal Byte 1.
        assertEquals(asList((byte) 1, (byte) 2), Queryable.range((byte) 1, 2).toList());
        // 0.5 + 0.5 gives 1.0 with scale 1; BigDecimal.equals weighs scale, so the expected value
        // is written "1.0".
        assertEquals(asList(new BigDecimal("0.5"), new BigDecimal("1.0")),
                Queryable.range(new BigDecimal("0.5"), 2, new BigDecimal("0.5")).toList());
        assertEquals(asList(1, 2, 3), Queryable.NATURALS.take(3).toList());
        assertEquals(Long.valueOf(1L), Queryable.NATURALS_L.first());
    }

    @Test
    void collect() {
        assertEquals(asList(1, 2), Queryable.from(1, 2).toList());
        assertArrayEquals(new Object[]{1, 2}, Queryable.from(asList(1, 2)).toArray());
        // Assigning to String[] adds a runtime cast, so this passes only if toArray builds an
        // array of the elements' class.
        String[] strings = Queryable.from(asList("a", "b")).toArray();
        assertArrayEquals(new String[]{"a", "b"}, strings);
    }

    @Test
    void mapAndSelect() {
        assertEquals(asList(2, 4), Queryable.from(1, 2).map(x -> x * 2).toList());
        assertEquals(asList("1", "2"), Queryable.from(1, 2).select(String::valueOf).toList());
    }

    @Test
    void filterWhereNotNulls() {
        assertEquals(asList(2, 4), Queryable.from(1, 2, 3, 4).filter(x -> x % 2 == 0).toList());
        assertEquals(asList(3, 4), Queryable.from(1, 2, 3, 4).where(x -> x > 2).toList());
        assertEquals(asList("a", "b"), Queryable.from("a", null, "b", null).notNulls().toList());
    }

    @Test
    void ofTypeAndCast() {
        Queryable<Object> mixed = Queryable.from(1, "a", null, 2.5, "b");
        // ofType drops null and anything not of the given class, while a superclass such as Number
        // keeps both Integer and Double.
        assertEquals(asList("a", "b"), mixed.ofType(String.class).toList());
        assertEquals(asList(1, 2.5), mixed.ofType(Number.class).toList());
        assertEquals(asList(1, 2), Queryable.<Object>from(1, 2).cast(Integer.class).toList());
        // cast doesn't filter: the "a" element makes toList throw ClassCastException.
        assertThrows(ClassCastException.class, () -> mixed.cast(Integer.class).toList());
    }

    @Test
    void sorts() {
        Queryable<String> q = Queryable.from("bb", "c", "aaa");
        // Natural String order compares characters, not length, so "aaa" comes first; byLength
        // reverses that.
        assertEquals(asList("aaa", "bb", "c"), q.sort().toList());
        assertEquals(asList("c", "bb", "aaa"), q.sortReverse().toList());
        Comparator<String> byLength = Comparator.comparingInt(String::length);
        assertEquals(asList("c", "bb", "aaa"), q.sort(byLength).toList());
        assertEquals(asList("aaa", "bb", "c"), q.sortReverse(byLength).toList());
    }

    @Test
    void distincts() {
        Queryable<Integer> q = Queryable.from(3, 1, 3, 2, 1);
        // distinct is compared as a set because its order isn't checked; distinct2 and distinct3
        // must keep first occurrences in order: 3, 1, 2.
        assertEquals(new HashSet<>(asList(1, 2, 3)), new HashSet<>(q.distinct().toList()));
        assertEquals(3, q.distinct().count());
        assertEquals(asList(3, 1, 2), q.distinct2().toList());
        Queryable<Integer> d3 = q.distinct3();
        assertEquals(asList(3, 1, 2), d3.toList());
        assertEquals(asList(3, 1, 2), d3.toList());
    }

    @Test
    void firsts() {
        Queryable<Integer> q = Queryable.from(1, 2, 3, 4);
        assertEquals(1, (int) q.first());
        assertEquals(3, (int) q.first(x -> x > 2));
        assertEquals(1, (int) q.firstOrDefault());
        assertEquals(2, (int) q.firstOrDefault(x -> x % 2 == 0));
        assertNull(Queryable.empty().firstOrDefault());
        // firstOrDefault gives null for an empty source or no match, where first would throw.
        assertNull(q.firstOrDefault(x -> x > 9));
    }

    @Test
    void lasts() {
        // The same values as an array and as a list cover both source kinds for last.
        Queryable<Integer> array = Queryable.from(1, 2, 3, 4);
        Queryable<Integer> list = Queryable.from(asList(1, 2, 3, 4));
        assertEquals(4, (int) array.last());
        assertEquals(4, (int) list.last());
        assertEquals(3, (int) array.last(x -> x % 2 == 1));
        assertEquals(4, (int) list.lastOrDefault());
        assertEquals(4, (int) array.lastOrDefault());
        assertEquals(2, (int) array.lastOrDefault(x -> x < 3));
        assertNull(Queryable.from(new ArrayList<Integer>()).lastOrDefault());
        assertNull(Queryable.empty().lastOrDefault());
        assertNull(array.lastOrDefault(x -> x > 9));
    }

    @Test
    void groupToMapOverloads() {
        Queryable<String> q = Queryable.from("ab", "cd", "e", "ab");
        // Default groups keep duplicates in source order: length 2 holds "ab", "cd", "ab".
        assertEquals(asList("ab", "cd", "ab"), q.groupToMap(String::length).get(2));
        assertEquals(new HashSet<>(asList("ab", "cd")), q.groupToMap(String::length, true).get(2));
        // The value selector stores each string's first character instead: 'a', 'c', 'a'.
        Map<Integer, Collection<Character>> firstChars = q.groupToMap(String::length, s -> s.charAt(0));
        assertEquals(asList('a', 'c', 'a'), firstChars.get(2));
        Map<Integer, Collection<String>> sets = q.groupToMap(null, String::length,
                FactoryFunction.HASH_SET.<Collection<String>>cast());
        assertEquals(new HashSet<>(asList("ab", "cd")), sets.get(2));
        // With both a value selector and a factory, length 1 holds only "e", giving the set {'e'}.
        assertEquals(new HashSet<>(asList('e')), q.groupToMap(null, String::length, s -> s.charAt(0),
                FactoryFunction.HASH_SET.<Collection<Character>>cast()).get(1));
    }

    @Test
    void folds() {
        Queryable<Integer> q = Queryable.from(1, 2, 3);
        // The seed needn't share the element type: "x" followed by 1, 2, 3 gives "x123".
        assertEquals("x123", q.fold("x", (acc, e) -> acc + e));
        // The third argument converts the finished accumulator: 10 + 1 + 2 + 3 = 16, kept as
        // Integer or turned into "16".
        assertEquals(Integer.valueOf(16), q.fold(10, (acc, e) -> acc + e, acc -> acc));
        assertEquals("16", q.fold(10, (acc, e) -> acc + e, String::valueOf));
    }

    @Test
    void take() {
        assertEquals(asList(1, 2), Queryable.from(1, 2, 3).take(2).toList());
        assertEquals(asList(1, 2, 3), Queryable.from(1, 2, 3).take(5).toList());
    }

    @Test
    void counts() {
        assertEquals(3, Queryable.from(1, 2, 3).count());
        assertEquals(2, Queryable.from(asList(1, 2)).count());
        assertEquals(4, Queryable.range(0, 4).count());
        // range(0, 4) is 0, 1, 2, 3, of which 2 and 3 exceed 1.
        assertEquals(2, Queryable.range(0, 4).count(x -> x > 1));
    }

    @Test
    void joinStrings() {
        // The default separator is a comma and space, and a null element appears as "null".
        assertEquals("1, null, 3", Queryable.from(1, null, 3).joinStrings());
        assertEquals("1-2", Queryable.from(1, 2).joinStrings("-"));
        assertEquals("<1>|<2>", Queryable.from(1, 2).joinStrings("|", x -> "<" + x + ">"));
        assertEquals("", Queryable.empty().joinStrings("|"));
    }
}
