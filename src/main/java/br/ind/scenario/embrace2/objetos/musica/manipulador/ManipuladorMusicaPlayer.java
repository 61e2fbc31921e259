/*
 * Handles a player message by storing its template and always asking the delegate to open a new
 * screen built from it, with the message's functionality id. Unlike the list handlers, it has no
 * update or reload branch.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplatePlayer;

/**
 * Manipula mensagens para a mensagem atual ser {@link TemplatePlayer}
 */
public class ManipuladorMusicaPlayer extends ManipuladorMusica<TemplatePlayer> {

    public ManipuladorMusicaPlayer(IDelegateManipuladorMusica pDelegate) {
        super(pDelegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica pMensagem) {
        mTemplate = (TemplatePlayer) pMensagem.getTemplate();
        mDelegate.abrirTela(mTemplate.getFragment(), pMensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplatePlayer.ID;
    }
}
