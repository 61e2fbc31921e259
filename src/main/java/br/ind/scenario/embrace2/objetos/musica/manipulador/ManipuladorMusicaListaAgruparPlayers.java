/*
 * Handles TemplateListaAgruparPlayers messages by storing the template and asking the delegate to
 * open that template's fragment, passing the message's functionality id where the delegate expects
 * a device id.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaAgruparPlayers;

public class ManipuladorMusicaListaAgruparPlayers extends ManipuladorMusica<TemplateListaAgruparPlayers>{

    public ManipuladorMusicaListaAgruparPlayers(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateListaAgruparPlayers) mensagem.getTemplate();
        mDelegate.abrirTela(mTemplate.getFragment(), mensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplateListaAgruparPlayers.ID;
    }
}
