/*
 * Shows an on/off lamp button whose image follows the analog value reported for its join number,
 * and sends a toggle command when tapped. carregarXML must run first because it reads the
 * attributes, registers the view with Suporte and installs the click listener. A tap never changes
 * mLigado directly; only atualiza changes it, from the value the component service holds. copiar
 * and colar move the on/off state between switches with the same join number.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class SSwitch extends AppCompatImageViewObservableView implements IAtualizaComponente,
        IComponenteLigadoMenu, IComponenteGerado, CopiarColarComponent {

    private Integer mJoinNumber;
    private View.OnClickListener mOnClickListenerAux;
    private boolean mLigado;
    private final int VALOR_MAXIMO = Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535;
    private final int VALOR_MINIMO = 0;
    private int mCodigo;
    private String mNome;
    private IServicoComponente mServicoComponente;

    public SSwitch(Context context) {
        super(context);
        mServicoComponente = ServicoComponente.getInstance();
    }

    public SSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mServicoComponente = ServicoComponente.getInstance();
    }

    public SSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mServicoComponente = ServicoComponente.getInstance();
    }

    @Override
    public void configurarLayout(IDelegateTemplate delegateTemplate) {

    }

    public Object carregarXML(Node node) {
        // Code is required, and parseInt throws if it is missing or not numeric; JoinNumber and
        // Text are optional.
        mCodigo = Integer.parseInt(node.getAttributes().getNamedItem("Code").getNodeValue());
        if (node.getAttributes().getNamedItem("JoinNumber") != null) {
            mJoinNumber = Integer.valueOf(node.getAttributes().getNamedItem("JoinNumber").getNodeValue());
            Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumber), this);
        }
        if (node.getAttributes().getNamedItem("Text") != null) {
            mNome = node.getAttributes().getNamedItem("Text").getNodeValue();
        }
        setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));
        configurarImagensGerado();
        // The toggle command is sent before the auxiliary listener runs.
        setOnClickListener(view -> {
            enviarComando(mLigado);
            if (mOnClickListenerAux != null)
                mOnClickListenerAux.onClick(view);
        });
        return this;
    }

    private void configurarImagensGerado() {
        configurarImagensGerado(mLigado);
    }

    private void configurarImagensGerado(boolean ligado) {
        // Posting to the main looper lets callers on any thread change the image, which must
        // happen on the UI thread; the state shown is the one captured when the call was made.
        new Handler(getContext().getMainLooper()).post(() -> {
            setImageResource(ligado ? R.drawable.ic_bot_luminaria_on : R.drawable.ic_bot_luminaria_off);
        });
    }

    public String getNome() {
        return mNome;
    }

    @Override
    public void atualiza() {
        AtualizacaoAnalogica atualizacaoAnalogica = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumber);
        if (atualizacaoAnalogica != null)
            mLigado = atualizacaoAnalogica.valor > 0;
        configurarImagensGerado();
    }

    /**
     * colar uses this to reach a target state: the image changes at once, while mLigado waits for
     * the next atualiza.
     */
    private void atualiza(boolean ligado) {
        configurarImagensGerado(ligado);
        enviarComando(!ligado);
    }

    private void enviarComando(boolean ligado) {
        // The mapping is inverted so that it toggles: true (currently on) sends VALOR_MINIMO and
        // false sends VALOR_MAXIMO. Observers are notified before the command is sent.
        notifyViewObservers();
        mServicoComponente.enviarComandoAnalogico(mJoinNumber, ligado ? VALOR_MINIMO : VALOR_MAXIMO);
    }

    @Override
    public boolean getEstaLigado() {
        return mLigado;
    }

    @Override
    public void estaNoScrollView() {

    }

    public int getCodigo() {
        return mCodigo;
    }

    public void setOnClickListenerAux(View.OnClickListener onClickListenerAux) {
        mOnClickListenerAux = onClickListenerAux;
    }

    @Override
    public String getAdicional() {
        return null;
    }

    @Override
    public List<Pair<Integer, Object>> copiar() {
        // A switch with no join number is copied under -1.
        return Collections.singletonList(new Pair<>(mJoinNumber != null ? mJoinNumber : -1, mLigado));
    }

    @Override
    public boolean colar(int joinNumber, Object content) {
        // Content for another join number is rejected, and so is non-Boolean content through the
        // catch; a matching state returns true without sending anything.
        if (mJoinNumber == null || joinNumber != mJoinNumber) return false;
        try {
            boolean ligado = (boolean) content;
            if (ligado != mLigado) {
                atualiza(ligado);
            }
            return true;
        } catch (ClassCastException e) {
        }
        return false;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void limparAnimacoes() {

    }
}
