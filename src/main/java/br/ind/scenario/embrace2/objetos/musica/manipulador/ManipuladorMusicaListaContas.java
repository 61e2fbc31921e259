/*
 * Handles TemplateListaDeContas messages by storing the template and asking the delegate to update
 * the FragMusicaListaConta fragment with it, keyed by the message's functionality id.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDeContas;

public class ManipuladorMusicaListaContas extends ManipuladorMusica<TemplateListaDeContas> {

    public ManipuladorMusicaListaContas(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateListaDeContas) mensagem.getTemplate();

        mDelegate.atualizarTela("FragMusicaListaConta", mTemplate, mensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplateListaDeContas.ID;
    }
}
