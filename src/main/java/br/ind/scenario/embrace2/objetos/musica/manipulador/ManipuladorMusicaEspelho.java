/*
 * Handles TemplateEspelho messages by updating the FragMusicaPlayback fragment; these are the
 * messages for which the selection filter leaves the selection alone.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho;

public class ManipuladorMusicaEspelho extends ManipuladorMusica<TemplateEspelho> {
    public ManipuladorMusicaEspelho(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }


    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateEspelho)mensagem.getTemplate();
        mDelegate.atualizarTela("FragMusicaPlayback", mTemplate, mensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplateEspelho.ID;
    }
}
