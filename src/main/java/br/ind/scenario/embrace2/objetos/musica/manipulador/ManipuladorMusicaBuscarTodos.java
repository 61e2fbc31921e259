/*
 * Handles TemplateBuscarTodos messages by storing the template and asking the delegate to update
 * the FragMusicaBusca fragment with it, keyed by the message's functionality id.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateBuscarTodos;

public class ManipuladorMusicaBuscarTodos extends ManipuladorMusica<TemplateBuscarTodos> {
    public ManipuladorMusicaBuscarTodos(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateBuscarTodos) mensagem.getTemplate();
        mDelegate.atualizarTela("FragMusicaBusca", mTemplate, mensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplateBuscarTodos.ID;
    }
}
