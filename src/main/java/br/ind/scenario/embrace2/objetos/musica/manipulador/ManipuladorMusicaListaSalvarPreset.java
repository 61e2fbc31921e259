/*
 * Handles a save-preset-list message by keeping its template and sending it to the delegate. If
 * isAbrirTemplate() is true, a fresh screen is built from the template and opened with the
 * message's functionality id. If it is false, the screen registered under the fixed name is
 * updated in place.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaSalvarPreset;

/**
 * Manipula mensagens para a mensagem atual ser {@link TemplateListaSalvarPreset}
 */
public class ManipuladorMusicaListaSalvarPreset extends ManipuladorMusica<TemplateListaSalvarPreset> {
    public ManipuladorMusicaListaSalvarPreset(IDelegateManipuladorMusica pDelegate) {
        super(pDelegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica pMensagem) {
        // Depends on the message's template being a TemplateListaSalvarPreset, otherwise the cast
        // throws.
        mTemplate = (TemplateListaSalvarPreset) pMensagem.getTemplate();
        if (mTemplate.isAbrirTemplate()) {
            mDelegate.abrirTela(mTemplate.getFragment(), pMensagem.getIdFuncionalidade());
        } else {
            mDelegate.atualizarTela("FragMusicaListaSalvarPreset", mTemplate, pMensagem.getIdFuncionalidade());
        }
    }

    @Override
    protected int getId() {
        return TemplateListaSalvarPreset.ID;
    }
}
