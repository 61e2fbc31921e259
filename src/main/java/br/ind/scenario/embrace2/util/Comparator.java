/*
 * Builds java.util.Comparator instances from key extractors written with this package's Function
 * and ToIntFunction types.
 */
package br.ind.scenario.embrace2.util;

import java.io.Serializable;
import java.util.Objects;

public interface Comparator {

    static <T, U extends Comparable<? super U>> java.util.Comparator<T> comparing(
            Function<? super T, ? extends U> keyExtractor)
    {
        Objects.requireNonNull(keyExtractor);
        // The intersection cast makes the lambda Serializable. A null extractor fails at once; a
        // null key fails only when compared.
        return (java.util.Comparator<T> & Serializable)
                (T c1, T c2) -> keyExtractor.apply(c1).compareTo(keyExtractor.apply(c2));
    }

    static <T> java.util.Comparator<T> comparingInt(ToIntFunction<? super T> keyExtractor) {
        Objects.requireNonNull(keyExtractor);
        return (java.util.Comparator<T> & Serializable)
                (c1, c2) -> Integer.compare(keyExtractor.applyAsInt(c1), keyExtractor.applyAsInt(c2));
    }

}
