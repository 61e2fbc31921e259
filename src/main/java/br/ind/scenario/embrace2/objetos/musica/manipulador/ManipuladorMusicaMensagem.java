/*
 * Handles a text-message template by storing it and passing it straight to the delegate to be
 * shown, with no open or update choice.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateMensagem;

/**
 * Manipula mensagens para a mensagem atual ser {@link TemplateMensagem}
 */
public class ManipuladorMusicaMensagem extends ManipuladorMusica<TemplateMensagem> {
    public ManipuladorMusicaMensagem(IDelegateManipuladorMusica pDelegate) {
        super(pDelegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica pMensagem) {
        // Unlike the list handlers, the functionality id is not forwarded.
        mTemplate = (TemplateMensagem) pMensagem.getTemplate();
        mDelegate.mostrarMensagem(mTemplate);
    }

    @Override
    protected int getId() {
        return TemplateMensagem.ID;
    }
}
