/*
 * Task that runs once and returns a boolean result.
 */
package br.ind.scenario.embrace2.util;

public interface TryTask {

    boolean run();

}
