/*
 * Maps a value to a primitive int, as comparingInt needs.
 */
package br.ind.scenario.embrace2.util;

@FunctionalInterface
public interface ToIntFunction<T> {

    int applyAsInt(T value);

}
