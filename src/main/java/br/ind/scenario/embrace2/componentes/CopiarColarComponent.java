/*
 * Copies a component's values as join-number and value pairs, and pastes one value back by join
 * number.
 */
package br.ind.scenario.embrace2.componentes;

import android.util.Pair;

import java.util.List;

public interface CopiarColarComponent {
    boolean colar(int joinNumberComponentOriginal, Object object);
    List<Pair<Integer, Object>> copiar();
}
