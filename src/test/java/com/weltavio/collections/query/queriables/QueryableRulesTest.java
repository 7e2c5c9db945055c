/*
 * Pins down error rules and edge cases: which exception each misuse raises, that iterators refuse
 * removal, that filter, map and take read no more than asked, how groupToMap picks collections,
 * and how fold, filter, mapMany and cache behave at their edges.
 */
package com.weltavio.collections.query.queriables;

import com.weltavio.collections.query.functions.Converter;
import com.weltavio.collections.query.functions.FactoryFunction;
import com.weltavio.exceptions.NullArgumentException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

class QueryableRulesTest {

    @Test
    void nullArgumentsThatAreTestedGiveNullArgumentException() {
        Queryable<Integer> q = Queryable.from(1, 2);
        assertThrows(NullArgumentException.class, () -> Queryable.from((Integer[]) null));
        assertThrows(NullArgumentException.class, () -> q.sort(null));
        assertThrows(NullArgumentException.class, () -> q.sortReverse(null));
        assertThrows(NullArgumentException.class, () -> q.first(null));
        assertThrows(NullArgumentException.class, () -> q.firstOrDefault(null));
        // The cast selects the one-argument overload, and the message must name keySelector, as
        // NullArgumentException builds it from the given name.
        NullArgumentException ex = assertThrows(NullArgumentException.class,
                () -> q.groupToMap((Converter<Integer, Integer>) null));
        assertTrue(ex.getMessage().contains("keySelector"));
    }

    @Test
    void firstAndLastWithNothingToGiveThrowIllegalState() {
        Queryable<Integer> q = Queryable.from(1, 2);
        // Having nothing to return is reported as IllegalStateException, both for an empty source
        // and for a predicate that matches nothing.
        assertThrows(IllegalStateException.class, () -> Queryable.empty().first());
        assertThrows(IllegalStateException.class, () -> q.first(x -> x > 5));
        assertThrows(IllegalStateException.class, () -> q.last(x -> x > 5));
        assertThrows(IllegalStateException.class, () -> Queryable.from(new HashSet<Integer>()).last());
        // A matching null must come back as null, not as an exception, so last has to tell a found
        // null apart from no match.
        assertNull(Queryable.from(1, null).last(x -> x == null));
    }

    @Test
    void sortOfNonComparableElementsThrowsIllegalState() {
        Queryable<Object> q = Queryable.from(new Object(), new Object());
        // Plain Object isn't Comparable, and natural-order sorting must report that as
        // IllegalStateException in both directions.
        assertThrows(IllegalStateException.class, q::sort);
        assertThrows(IllegalStateException.class, q::sortReverse);
    }

    @Test
    void readOnlyIteratorsRefuseRemove() {
        // Each line uses a different iterator source: a varargs array, a range, a map view and a
        // take.
        assertThrows(UnsupportedOperationException.class, () -> Queryable.from(1, 2).iterator().remove());
        assertThrows(UnsupportedOperationException.class, () -> Queryable.range(1, 2).iterator().remove());
        assertThrows(UnsupportedOperationException.class, () -> Queryable.from(1).map(x -> x).iterator().remove());
        assertThrows(UnsupportedOperationException.class, () -> Queryable.from(1).take(1).iterator().remove());
    }

    @Test
    void filterMapAndTakeReadOnlyWhatIsAskedFor() {
        AtomicInteger calls = new AtomicInteger();
        Queryable<Integer> q = Queryable.NATURALS
                .filter(x -> { calls.incrementAndGet(); return true; })
                .map(x -> { calls.incrementAndGet(); return x; });
        // Building the pipeline runs neither function; work starts only when a terminal call reads
        // elements.
        assertEquals(0, calls.get());
        assertEquals(asList(1, 2), q.take(2).toList());
        // Two elements, each through filter and map, give 2 × 2 = 4 calls, so take(2) pulls no
        // third element.
        assertEquals(4, calls.get());
        assertEquals(asList(), q.take(0).toList());
        assertEquals(asList(), q.take(-1).toList());
        // A zero or negative take reads nothing, so the counter stays at 4.
        assertEquals(4, calls.get());
        Iterator<Integer> it = q.take(0).iterator();
        assertThrows(NoSuchElementException.class, it::next);
    }

    @Test
    void groupToMapPicksFactoryThenUniqueThenListAndFillsASuppliedMap() {
        Queryable<String> q = Queryable.from("ab", "ab", "c");
        // The factory beats the unique flag: LINKED_LIST keeps both "ab" values although unique is
        // true.
        Map<Integer, Collection<String>> factory = q.groupToMap(null, String::length, null, true,
                FactoryFunction.LINKED_LIST.<Collection<String>>cast());
        assertEquals(asList("ab", "ab"), factory.get(2));
        // Without a factory, unique gives HashSet groups and the default gives ArrayList groups.
        assertTrue(q.groupToMap(String::length, true).get(2) instanceof HashSet);
        assertTrue(q.groupToMap(String::length).get(2) instanceof ArrayList);

        Map<Integer, Collection<String>> supplied = new HashMap<>();
        supplied.put(1, new ArrayList<>(asList("z")));
        // A given map is returned as is and its existing groups are extended: key 1 already held
        // "z", so "c" is appended after it.
        assertSame(supplied, q.groupToMap(supplied, String::length));
        assertEquals(asList("z", "c"), supplied.get(1));
        assertEquals(asList("ab", "ab"), supplied.get(2));
    }

    // ---- faults that gave wrong results ----

    @Test
    void foldWithoutSeedUsesFirstElementOnce() {
        // Seeding with the first element gives 1 + 2 + 3 = 6; adding that element again as well
        // would give 7.
        assertEquals(6, (int) Queryable.from(1, 2, 3).fold((a, b) -> a + b));
        // A single element comes back unchanged and an empty source gives null, neither calling
        // the function.
        assertEquals(5, (int) Queryable.from(5).fold((a, b) -> { throw new AssertionError("func called"); }));
        assertNull(Queryable.<Integer>empty().fold((a, b) -> { throw new AssertionError("func called"); }));
    }

    @Test
    void filterIteratorHasNextIsRepeatableAndNextWorksAlone() {
        Iterator<Integer> it = Queryable.from(1, 2, 3, 4).filter(x -> x > 1).iterator();
        // Repeated hasNext calls must not skip elements, and next must work without a preceding
        // hasNext.
        assertTrue(it.hasNext());
        assertTrue(it.hasNext());
        assertEquals(2, (int) it.next());
        assertEquals(3, (int) it.next());
        assertEquals(4, (int) it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);

        assertEquals(asList(1, 2, 3, 4, 5, 6), Queryable.from(asList(asList(1, 2), asList(3, 4), asList(5, 6)))
                .filter(g -> true).mapMany(g -> g).toList());

        List<Integer> source = new ArrayList<>(asList(1, 2, 3));
        Iterator<Integer> reader = Queryable.from(source).filter(x -> x > 0).iterator();
        reader.next();
        reader.hasNext();
        // After next then hasNext, remove must throw IllegalStateException and leave the source
        // list unchanged.
        assertThrows(IllegalStateException.class, reader::remove);
        assertEquals(asList(1, 2, 3), source);
    }

    @Test
    void mapManySkipsEmptyGroupsWhereverTheyStand() {
        List<Integer> none = Collections.emptyList();
        assertEquals(asList(1), Queryable.from(asList(asList(1), none)).mapMany(g -> g).toList());
        // Empty groups at the start, between others, in a row and at the end are all skipped.
        assertEquals(asList(1, 2), Queryable.from(asList(none, asList(1), none, none, asList(2), none))
                .mapMany(g -> g).toList());
        Iterator<Integer> it = Queryable.from(asList(none)).<Integer>mapMany(g -> g).iterator();
        assertFalse(it.hasNext());
        // When every group is empty the iterator has nothing, and next throws
        // NoSuchElementException.
        assertThrows(NoSuchElementException.class, it::next);
    }

    @Test
    void cacheReplaysAFullPassWithoutRunningTheSourceAgain() {
        AtomicInteger calls = new AtomicInteger();
        Queryable<Integer> cached = Queryable.from(1, 2, 3).map(x -> { calls.incrementAndGet(); return x * 10; }).cache();
        assertEquals(asList(10, 20, 30), cached.toList());
        assertEquals(asList(10, 20, 30), cached.toList());
        // Three calls across two full reads show that the second pass is replayed rather than
        // mapped again.
        assertEquals(3, calls.get());

        Queryable<Integer> distinct = Queryable.from(1, 2, 2, 3).distinct2();
        assertEquals(asList(1, 2, 3), distinct.toList());
        assertEquals(asList(1, 2, 3), distinct.toList());
    }

    @Test
    void cacheRecordsNothingFromAPassThatStoppedEarly() {
        Queryable<Integer> cached = Queryable.from(1, 2, 3).map(x -> x).cache();
        assertEquals(1, (int) cached.first());
        assertEquals(asList(1, 2), cached.take(2).toList());
        // first and take(2) end their passes early; a later full read still gives all three, so an
        // unfinished pass isn't cached.
        assertEquals(asList(1, 2, 3), cached.toList());
        assertEquals(asList(1, 2, 3), cached.toList());
    }
}
