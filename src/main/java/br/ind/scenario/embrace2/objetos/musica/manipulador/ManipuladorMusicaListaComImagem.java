/*
 * Handles TemplateListaComImagem messages in one of three ways chosen by the template's flags:
 * reload the screen, open the template's fragment, or update FragMusicaListaComImagem in place.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaComImagem;

public class ManipuladorMusicaListaComImagem extends ManipuladorMusica<TemplateListaComImagem> {

    public ManipuladorMusicaListaComImagem(IDelegateManipuladorMusica delegate) {
        super(delegate);
    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica mensagem) {
        mTemplate = (TemplateListaComImagem)mensagem.getTemplate();
        // Reload takes precedence: with both flags set, only recarregarTela is called and the open
        // flag is never checked.
        if(mTemplate.isRecarregarDados()){
            mDelegate.recarregarTela(mTemplate, mensagem.getIdFuncionalidade());
            return;
        }
        if(mTemplate.isAbrirTemplate()) {
            mDelegate.abrirTela(mTemplate.getFragment(), mensagem.getIdFuncionalidade());
        }else{
            mDelegate.atualizarTela("FragMusicaListaComImagem", mTemplate, mensagem.getIdFuncionalidade());
        }
    }

    @Override
    protected int getId() {
        return TemplateListaComImagem.ID;
    }
}
