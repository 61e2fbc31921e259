package br.ind.scenario.embrace2.ajusteshorario.delegate;

import br.ind.scenario.embrace2.ajusteshorario.AjustesHorarioListener;

/**
 * Services from the host activity that the time-settings flow relies on. The listener getter may
 * return null.
 */
public interface AjustesHorarioDelegate {
    void popFragment();
    AjustesHorarioListener getAjustesHorarioListener();
}
