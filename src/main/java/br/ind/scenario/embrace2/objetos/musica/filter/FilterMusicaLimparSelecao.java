/*
 * Clears the delegate's selection for every message except those whose template id equals
 * TemplateEspelho.ID, so mirror updates leave the current selection untouched while any other
 * template resets it before the handler chain runs.
 */
package br.ind.scenario.embrace2.objetos.musica.filter;

import br.ind.scenario.embrace2.objetos.musica.manipulador.IDelegateManipuladorMusica;
import br.ind.scenario.embrace2.objetos.musica.manipulador.MensagemMusica;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho;

public class FilterMusicaLimparSelecao extends FilterMusica {

    public FilterMusicaLimparSelecao(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    public void tratarMensagem(MensagemMusica mensagem) {
        if (mensagem.getTemplate().getId() != TemplateEspelho.ID) {
            mDelegate.limparSelecao();
        }
    }
}
