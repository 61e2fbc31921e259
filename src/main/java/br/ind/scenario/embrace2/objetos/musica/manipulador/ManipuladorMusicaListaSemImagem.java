/*
 * Handles a list-without-image message with three outcomes: reload, open or update. The outcome
 * depends on two template flags, checked in a fixed order, and each call to the delegate carries
 * the message's functionality id.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaSemImagem;

/**
 * Manipula mensagens para a mensagem atual ser {@link TemplateListaSemImagem}
 */
public class ManipuladorMusicaListaSemImagem extends ManipuladorMusica<TemplateListaSemImagem> {
    public ManipuladorMusicaListaSemImagem(IDelegateManipuladorMusica pDelegate) {
        super(pDelegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica pMensagem) {
        mTemplate = (TemplateListaSemImagem) pMensagem.getTemplate();
        // Reload is checked before open, so when both flags are true only recarregarTela runs and
        // no new screen is opened. For example, recarregar=true and abrir=true reloads;
        // recarregar=false and abrir=true opens; both false updates.
        if (mTemplate.isRecarregarDados()) {
            mDelegate.recarregarTela(mTemplate, pMensagem.getIdFuncionalidade());
        } else if (mTemplate.isAbrirTemplate()) {
            mDelegate.abrirTela(mTemplate.getFragment(), pMensagem.getIdFuncionalidade());
        } else {
            mDelegate.atualizarTela("FragMusicaListaSemImagem", mTemplate, pMensagem.getIdFuncionalidade());
        }
    }

    @Override
    protected int getId() {
        return TemplateListaSemImagem.ID;
    }
}
