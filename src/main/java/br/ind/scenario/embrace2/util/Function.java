/*
 * One-argument function type mapping a T to an R.
 */
package br.ind.scenario.embrace2.util;

@FunctionalInterface
public interface Function<T, R> {

    R apply(T t);

}
