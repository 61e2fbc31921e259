/*
 * Handles TemplateListaDePlayers messages by storing the template and asking the delegate to
 * update the FragMusicaListaPlayer fragment with it, keyed by the message's functionality id.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDePlayers;

public class ManipuladorMusicaListaPlayers extends ManipuladorMusica<TemplateListaDePlayers> {

    public ManipuladorMusicaListaPlayers(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateListaDePlayers) mensagem.getTemplate();
        mDelegate.atualizarTela("FragMusicaListaPlayer", mTemplate, mensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplateListaDePlayers.ID;
    }
}
