/*
 * Handles TemplateAutenticarPorOAuth messages by storing the template and asking the delegate to
 * open that template's fragment, passing the message's functionality id where the delegate expects
 * a device id.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorOAuth;

public class ManipuladorMusicaAutenticarOAuth extends ManipuladorMusica<TemplateAutenticarPorOAuth> {
    public ManipuladorMusicaAutenticarOAuth(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateAutenticarPorOAuth) mensagem.getTemplate();
        mDelegate.abrirTela(mTemplate.getFragment(), mensagem.getIdFuncionalidade());
    }

    @Override
    protected int getId() {
        return TemplateAutenticarPorOAuth.ID;
    }
}
