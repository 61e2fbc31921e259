/*
 * Forms a chain of responsibility for decoded music messages. Each link compares the message's
 * template id with its own getId and either handles the message or forwards it to the next link; a
 * message that matches no link is dropped at the end.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.Template;

public abstract class ManipuladorMusica<T extends Template> {

    private ManipuladorMusica mProximoManipuladorMusica;

    IDelegateManipuladorMusica mDelegate;
    /**
     * Holds the last template this link handled, overwritten on each match.
     */
    T mTemplate;

    ManipuladorMusica(IDelegateManipuladorMusica delegate){
        mDelegate = delegate;
    }

    /**
     * Returns the argument rather than this, so chained calls append links in order.
     */
    public ManipuladorMusica setProximoManipuladorMusica(ManipuladorMusica proximoManipuladorMusica){
        mProximoManipuladorMusica = proximoManipuladorMusica;
        return proximoManipuladorMusica;
    }

    void tratarMensagem(MensagemMusica mensagem) {
        if (mensagem.getTemplate().getId() != getId()) {
            if(mProximoManipuladorMusica != null) {
                mProximoManipuladorMusica.tratarMensagem(mensagem);
            }
        } else {
            tratarMensagemProprio(mensagem);
        }
    }

    protected abstract void tratarMensagemProprio(MensagemMusica mensagem);
    protected abstract int getId();
}
