/*
 * Head of the controller's chain. It handles TemplateInformacoesDoDispositivo messages, ignoring
 * those whose inner template is null, and otherwise tells the delegate that music started, passing
 * both the template and the whole message.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;

public class ManipuladorMusicaInformacoesDispositivo extends ManipuladorMusica<TemplateInformacoesDoDispositivo> {
    public ManipuladorMusicaInformacoesDispositivo(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateInformacoesDoDispositivo) mensagem.getTemplate();
        if(mTemplate.getTemplate() == null){
            return;
        }
        mDelegate.iniciouMusica(mTemplate, mensagem);
    }

    @Override
    protected int getId() {
        return TemplateInformacoesDoDispositivo.ID;
    }
}
