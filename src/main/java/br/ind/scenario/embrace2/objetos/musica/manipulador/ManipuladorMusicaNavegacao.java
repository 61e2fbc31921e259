/*
 * Handles navigation messages and keeps the last tab screen it created so that repeated messages
 * for the same device reuse it. A tab is reused only when its device code is non-null and equals
 * the incoming template's code. Otherwise a new tab is built from the template, cached and opened.
 * limparCache may drop the cached tab when the source mapped to its ambiente no longer matches the
 * tab's device, so that the next message builds a new tab.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateFuncionalidadesDeNavegacao;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.tela.musica.STelaMusicaTabs;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manipula mensagens para a mensagem atual ser {@link TemplateFuncionalidadesDeNavegacao}
 */
public class ManipuladorMusicaNavegacao extends ManipuladorMusica<TemplateFuncionalidadesDeNavegacao> {
    /**
     * Starts as null. It is written only by tratarMensagemProprio and cleared only by limparCache.
     */
    private AtomicReference<STelaMusicaTabs> mAtomicLastFragment;

    public ManipuladorMusicaNavegacao(IDelegateManipuladorMusica pDelegate) {
        super(pDelegate);
        mAtomicLastFragment = new AtomicReference<>(null);

    }

    @Override
    protected void tratarMensagemProprio(MensagemMusica pMensagem) {
        mTemplate = (TemplateFuncionalidadesDeNavegacao) pMensagem.getTemplate();

        STelaMusicaTabs ultimoTab = mAtomicLastFragment.get();

        // Integer.equals compares values, so device 5 matches device 5 even across different boxed
        // instances. A null template code never matches and always leads to a new tab.
        if (null != ultimoTab && null != ultimoTab.getCodigoDispositivo() && ultimoTab.getCodigoDispositivo().equals(mTemplate.getCodigoDispositivo())) {
            /* não cria uma nova tab */
            if (!ultimoTab.isAdded()) {
                // A reused tab is handed to the delegate again only when it is not currently
                // added, so a tab already on screen is not opened twice.
                mDelegate.abrirFragmentAgregador(ultimoTab);
            }
            return;
        }

        /* cria uma nova tab */
        STelaMusicaTabs novoTab = mTemplate.getFragment();
        mAtomicLastFragment.set(novoTab);
        mDelegate.abrirFragmentAgregador(novoTab);
    }

    /**
     * verifica se tiver tabs abertos para um servico e ele for excluido, limpa
     *
     * @param pAmbientes lista de ambientes
     */
    public void limparCache(Collection<SAmbiente> pAmbientes) {
        // Each early return leaves the cache untouched: no tab yet, no ambiente on the tab, or no
        // device code to compare.
        STelaMusicaTabs ultimoTab = mAtomicLastFragment.get();
        if (null == ultimoTab) {
            return;
        }

        if (null == ultimoTab.getAmbiente()) {
            return;
        }
        Integer codDispositivo = ultimoTab.getCodigoDispositivo();
        if (null == codDispositivo) {
            return;
        }

        for (SAmbiente a : pAmbientes) {
            if (!a.getCodigo().equals(ultimoTab.getAmbiente().getCodigo())) {
                continue;
            }

            // The comparison with codDispositivo unboxes the Integer, so it is numeric. Example:
            // the tab is for device 5 in ambiente 2; if the sources map ambiente 2 to 7, then 7 !=
            // 5 and the cache is cleared, but a mapping to 5 keeps it.
            int fonteMapeada = GerenciadorProjeto.getInstance().getFontes().get(a.getCodigo().intValue());
            if (fonteMapeada != codDispositivo) {
                /* fonte removida */
                mAtomicLastFragment.set(null);
            }
            // Only the first ambiente with the tab's code is checked. If none matches, the cached
            // tab is kept.
            break;
        }
    }

    @Override
    protected int getId() {
        return TemplateFuncionalidadesDeNavegacao.ID;
    }
}
