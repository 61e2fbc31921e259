/*
 * A button that configures itself from an XML node and shows a pressed or released background when
 * told the state. carregarXML takes one of two paths. A node with a Text attribute is sized,
 * labelled and registered by join number here. Any other node goes to the parent loader and the
 * button is marked as a template, which changes its released background. Whether the button counts
 * as on depends on its default function and on the digital value the component service holds for
 * its join number.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.Consumer;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import org.w3c.dom.Node;

public class Botao extends SButton implements IComponenteLigadoMenu {

    /**
     * The default-function value that marks the scene-saving button; it is compared exactly, case
     * included.
     */
    private static final String FUNCAO_PADRAO_SALVAR_CENA = "GRAVAR CENA ATUAL";
    private String funcaoPadrao;
    /**
     * Set when the node has no Text attribute; showRelease then uses the default background
     * instead of the new-design one.
     */
    private boolean mTemplate = false;
    /**
     * Read from the Configuracao attribute; when true the button starts hidden, and its released
     * text uses the configuration colour.
     */
    private boolean mConfiguracao;
    private GTVConfiguracao mGTVConfiguracao;
    private boolean visivelParaConfiguracaoDeCenas = true;
    private int configurationCode;

    public Botao(Context context) {
        super(context);
    }

    public Botao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Botao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Of the three constructors, only this one builds the layout and shows the released state.
        configurarLayout(null);
        executarRelease();
    }

    public Object carregarXML(Node doc) {
        if (doc.getAttributes().getNamedItem("Text") != null) {
            // When Text is present, JoinNumber must be present and numeric. A missing attribute
            // throws NullPointerException and a non-number throws NumberFormatException, and
            // neither is caught here.
            setJoinNumber(Integer.parseInt(doc.getAttributes().getNamedItem("JoinNumber").getNodeValue()));
            Suporte.getInstancia().adicionarComponente(String.valueOf(getJoinNumber()), this);
            configurarTexto(doc.getAttributes().getNamedItem("Text").getNodeValue());

            Node setVisibilityConfiguracao = doc.getAttributes().getNamedItem("Configuracao");
            if (setVisibilityConfiguracao != null) {
                mConfiguracao = Boolean.parseBoolean(setVisibilityConfiguracao.getNodeValue());
                if (mConfiguracao) {
                    this.setVisibility(View.GONE);
                }
            }
            // Any failure while sizing or setting the font is swallowed, and the button keeps
            // whatever layout and typeface it already had.
            try {
                LinearLayout.LayoutParams layout2 = Suporte.layoutParamsComponenteGerado(getContext());
                layout2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // 50 dp is converted to pixels for this screen. At density 2.0 that gives 100 px,
                // so the button is at least that tall even though its height wraps its content.
                int minHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
                setMinHeight(minHeightPx);
                this.setLayoutParams(layout2);

                this.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } catch (Throwable e) {
            }
        } else {
            mTemplate = true;
            super.carregarXML(doc);
        }
        Node funcaoPadrao = doc.getAttributes().getNamedItem("FuncaoPadrao");
        if (funcaoPadrao != null) {
            this.funcaoPadrao = funcaoPadrao.getNodeValue();
        }
        Node visivelConfiguracao = doc.getAttributes().getNamedItem("VisivelConfiguracaoCenas");
        if (visivelConfiguracao != null) {
            this.visivelParaConfiguracaoDeCenas = Boolean.parseBoolean(visivelConfiguracao.getNodeValue());
        }

        Node configurationCodeNode = doc.getAttributes().getNamedItem("ConfigurationCode");
        if (configurationCodeNode != null) {
            // A present but non-numeric ConfigurationCode throws; when the attribute is absent the
            // code stays 0.
            this.configurationCode = Integer.parseInt(configurationCodeNode.getNodeValue());
        }

        return this;
    }

    public void configurarTexto(String pTxt) {
        setText(pTxt);
    }

    public void mudarEstado(boolean pStatus) {
        this.statusBotao(pStatus);
    }

    /**
     * View changes must run on the main thread. From any other thread the same choice is posted to
     * the main looper and runs later, so the state has not yet changed when this method returns.
     */
    private void statusBotao(final boolean pStatus) {
        if (getContext().getMainLooper() == Looper.myLooper()) {
            if (pStatus) {
                executarPress();
            } else {
                showRelease();
            }
        } else
            new Handler(getContext().getMainLooper()).post(() -> {
                if (pStatus) {
                    executarPress();
                } else {
                    showRelease();
                }
            });
    }

    public void executarPress() {
        setBackgroundResource(br.ind.scenario.embrace2.R.drawable.btn_novo_desing_press);
        setTextColor(Color.BLACK);
    }

    public void showRelease() {
        if (mTemplate)
            setBackgroundResource(br.ind.scenario.embrace2.R.drawable.button_default_background);
        else
            setBackgroundResource(br.ind.scenario.embrace2.R.drawable.btn_novo_desing_release);
        setTextColor(mConfiguracao ? Constantes.COR_PADRAO_BOTAO_CONFIGURACAO : Color.WHITE);
    }

    public boolean isConfiguracao() {
        return mConfiguracao;
    }

    public GTVConfiguracao getGTVConfiguracao() {
        return mGTVConfiguracao;
    }

    public void setGTVConfiguracao(GTVConfiguracao pGTVConfiguracao) {
        this.mGTVConfiguracao = pGTVConfiguracao;
    }

    @Override
    public void executarRelease() {
        // After the parent's release, the TV guide opens only when a guide configuration has been
        // set and the generated visual project exists.
        super.executarRelease();

        SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
        if (mGTVConfiguracao != null && visual != null)
            visual.abrirGuiaTV(mGTVConfiguracao);
    }


    public boolean isBotaoSalvarCena() {
        return Botao.FUNCAO_PADRAO_SALVAR_CENA.equals(this.funcaoPadrao);
    }

    public boolean isVisivelParaConfiguracaoDeCenas() {
        return visivelParaConfiguracaoDeCenas;
    }

    @Override
    public boolean getEstaLigado() {
        // "Trancar" is matched ignoring case and "PWR ON" exactly. An unselected Trancar falls
        // through to false, so both functions are on exactly when the join's digital value is 1,
        // and every other function reports off.
        if ("Trancar".equalsIgnoreCase(funcaoPadrao)) {
            if (estaSelecionado()) {
                return true;
            }
        }
        if ("PWR ON".equals(funcaoPadrao)) {
            return estaSelecionado();
        }
        return false;
    }

    @Override
    public String getAdicional() {
        return null;
    }

    public String getFuncaoPadrao() {
        return funcaoPadrao;
    }

    private boolean estaSelecionado() {
        // Any value other than 1, including 0, counts as not selected.
        return ServicoComponente.getInstance().buscaAtualizacaoDigital(getJoinNumber()) == 1;
    }

    public int getConfigurationCode() {
        return configurationCode;
    }

    public void setActivityActivationListener(Consumer<Boolean> listener) {
        super.setActivityActivationListener(listener);
    }

    @Override
    public void refreshView() {

    }
}
