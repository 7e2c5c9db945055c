/*
 * Prints the results of a few Queryable pipelines over one word list: filtering and sorting,
 * numeric ranges, an endless sequence cut by take, grouping and folds.
 */
import com.weltavio.collections.query.functions.FactoryFunction;
import com.weltavio.collections.query.queriables.Queryable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Example {
    public static void main(String[] args) {
        List<String> words = Arrays.asList("pear", "fig", "apple", "kiwi", "plum", "fig");

        // The words of up to four letters, uppercased and sorted, give FIG, FIG, KIWI, PEAR, PLUM,
        // and take(3) keeps FIG, FIG, KIWI.
        System.out.println("short words, sorted: " + Queryable.from(words)
                .where(w -> w.length() <= 4)
                .map(String::toUpperCase)
                .sort()
                .take(3)
                .joinStrings());

        System.out.println("0 to 10 by 2.5: " + Queryable.range(0.0, 5, 2.5).toList());
        System.out.println("first squares: " + Queryable.NATURALS.map(n -> n * n).take(5).joinStrings(" "));

        Map<Integer, Collection<String>> byLength = Queryable.from(words)
                .groupToMap(null, String::length, FactoryFunction.HASH_SET.<Collection<String>>cast());
        System.out.println("grouped by length: " + byLength);

        // range(1, 100) gives 100 values starting at 1, so the seedless fold prints 5050.
        System.out.println("sum of 1..100: " + Queryable.range(1, 100).fold((a, b) -> a + b));
        System.out.println("total letters: " + Queryable.from(words).fold(0, (sum, w) -> sum + w.length()));
    }
}
