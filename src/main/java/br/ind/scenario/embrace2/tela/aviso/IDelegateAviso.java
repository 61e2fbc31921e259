/*
 * Callbacks for the results of notification operations: received notification and trigger lists, a
 * notification enabled, removed or saved, and a reload request.
 */
package br.ind.scenario.embrace2.tela.aviso;

import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerConfig;

import java.util.List;

public interface IDelegateAviso {

    void recebeuNotificacoes(List<Avisos> avisos);

    void recebeuTriggers(List<TriggerConfig> triggers);

    void habilitouANotificacao();

    void removeuANotificacao();

    void salvouANotificacao();

    void recarregarNotificacoes();
}
