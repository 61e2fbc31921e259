/*
 * Handles TemplateDeErro messages by storing the template and passing it to the delegate's message
 * display, which accepts it as a TemplateMensagem.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateDeErro;

public class ManipuladorMusicaErro extends ManipuladorMusica<TemplateDeErro> {
    public ManipuladorMusicaErro(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateDeErro) mensagem.getTemplate();
        mDelegate.mostrarMensagem(mTemplate);
    }

    @Override
    protected int getId() {
        return TemplateDeErro.ID;
    }
}
