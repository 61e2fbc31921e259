/*
 * Handles a preset-list message by keeping its template and asking the delegate to open it or
 * refresh it. When the template asks to be opened, the delegate gets a new screen built from it.
 * Otherwise the delegate updates the screen under a fixed name with the new template data.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaPreset;

/**
 * Manipula mensagens para a mensagem atual ser {@link TemplateListaPreset}
 */
public class ManipuladorMusicaListaPreset extends ManipuladorMusica<TemplateListaPreset> {
    public ManipuladorMusicaListaPreset(IDelegateManipuladorMusica pDelegate) {
        super(pDelegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica pMensagem) {
        // The cast throws ClassCastException if the message carries any other template type, so
        // this handler must only receive messages whose template ID equals getId().
        mTemplate = (TemplateListaPreset) pMensagem.getTemplate();
        if (mTemplate.isAbrirTemplate()) {
            mDelegate.abrirTela(mTemplate.getFragment(), pMensagem.getIdFuncionalidade());
        } else {
            mDelegate.atualizarTela("FragMusicaListaSalvarPreset", mTemplate, pMensagem.getIdFuncionalidade());
        }
    }

    @Override
    protected int getId() {
        return TemplateListaPreset.ID;
    }
}
