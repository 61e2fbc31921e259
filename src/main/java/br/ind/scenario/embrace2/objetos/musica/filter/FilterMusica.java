/*
 * Base type for steps that see each music message before the handler chain; subclasses act through
 * the delegate given to their constructor.
 */
package br.ind.scenario.embrace2.objetos.musica.filter;

import br.ind.scenario.embrace2.objetos.musica.manipulador.IDelegateManipuladorMusica;
import br.ind.scenario.embrace2.objetos.musica.manipulador.MensagemMusica;

public abstract class FilterMusica {
    IDelegateManipuladorMusica mDelegate;

    FilterMusica(IDelegateManipuladorMusica delegate){
        mDelegate = delegate;
    }

    public abstract void tratarMensagem(MensagemMusica mensagem);
}
