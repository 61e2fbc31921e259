/*
 * Callback that receives one object and returns nothing.
 */
package br.ind.scenario.embrace2.util;

public interface Consumer<T> {

    void accept(T objeto);

}
