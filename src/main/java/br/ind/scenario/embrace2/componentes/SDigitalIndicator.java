/*
 * Button that mirrors a digital join's state by switching its background between a press image and
 * a release image. carregarXML reads the code, name, optional StdFunc and JoinNumber, the layout
 * and image paths, registers the button under a positive join number and pre-caches both images.
 * carregaImagens loads the images for non-generated projects, then atualiza asks the component
 * service for the join state. mudarEstado posts the matching background to the main thread. For
 * template layouts, configurarLayout resolves the join number from StdFunc and disables the button
 * when none is found.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDigitalIndicator extends AppCompatButton implements ISuporteXML, IGerenciaCargaDeImagens, IAtualizaComponente, IComponenteGerado {

    protected int codigo;
    protected String nome;
    protected boolean mEstaEmScrollView;
    protected BitmapDrawable imageRelease = null;
    protected BitmapDrawable imagePress = null;
    protected Suporte suporte;
    protected IServicoComponente servicoComponente;
    private String caminhoImagemPress;
    private String caminhoImagemRelease;
    /**
     * -1 means no join assigned; while negative, setEnabled refuses to enable the button.
     */
    private int joinNumber = -1;
    private ImageView mImagemFocus;
    private String mStdFunc;
    /**
     * Captured at parse time; when true, descarregaImagens keeps the images and background.
     */
    private boolean mLayoutGerado;

    public SDigitalIndicator(Context context) {
        super(context);
        suporte = Suporte.getInstancia();
        servicoComponente = ServicoComponente.getInstance();
    }

    public SDigitalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        suporte = Suporte.getInstancia();
        servicoComponente = ServicoComponente.getInstance();
    }

    public SDigitalIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        suporte = Suporte.getInstancia();
        servicoComponente = ServicoComponente.getInstance();
    }

    /**
     * Created lazily and given the very same LayoutParams object as this button, so later changes
     * to one show up in the other.
     */
    public ImageView getmImagemFocus() {
        if (mImagemFocus == null) {
            mImagemFocus = new ImageView(getContext());
            mImagemFocus.setLayoutParams(getLayoutParams());
        }

        return mImagemFocus;
    }

    @Override
    public Object carregarXML(final Node nodeA) {
        Node atributosNodes;
        Node nodeAux;
        mEstaEmScrollView = false;
        // Without an active project the flag stays false, so unloading will clear the images.
        if (suporte.getProjetoAtivo() != null){
            mLayoutGerado = suporte.getProjetoAtivo().isProjetoGerado();
        }
        atributosNodes =  nodeA.getAttributes().getNamedItem("StdFunc");
        if (atributosNodes != null) {
            mStdFunc = atributosNodes.getNodeValue();
        }
        NamedNodeMap atributos = nodeA.getAttributes();
        this.codigo = Integer.parseInt(atributos.getNamedItem("Code").getNodeValue()); // pega o seu código
        atributosNodes = atributos.getNamedItem("JoinNumber");
        if (atributosNodes != null) {
            this.setJoinNumber(Integer.valueOf(atributosNodes.getNodeValue()));
            // Only positive join numbers are registered with the support registry; 0 or negative
            // values are stored but not registered.
            if (getJoinNumber() > 0) {
                Suporte.getInstancia().adicionarComponente(String.valueOf(getJoinNumber()), this);
            }
        }
        this.nome = atributos.getNamedItem("Name").getNodeValue();
        // carrega seus filhos
        NodeList childNodes = nodeA.getChildNodes();
        // Layout is read from the same node before the children, so its size is known when
        // pre-caching the images.
        SLayoutParams layoutParamsTemp = (SLayoutParams) new SLayoutParams(SLayoutParams.WRAP_CONTENT, SLayoutParams.WRAP_CONTENT).carregarXML(nodeA);
        for (int i = 0; i < childNodes.getLength(); i++) {
            nodeAux = childNodes.item(i);
            if (nodeAux.getNodeType() == Node.ELEMENT_NODE) {
                if (nodeAux.getNodeName().equals("Images")) {
                    caminhoImagemPress = nodeAux.getAttributes().getNamedItem("Press").getNodeValue();
                    caminhoImagemRelease = nodeAux.getAttributes().getNamedItem("Release").getNodeValue();
                    // Both images are cached at the layout size here; the returned drawables are
                    // discarded, and carregaImagens fetches them again.
                    suporte.recuperaImagemDoCache(caminhoImagemPress, layoutParamsTemp.height, layoutParamsTemp.width, true);
                    suporte.recuperaImagemDoCache(caminhoImagemRelease, layoutParamsTemp.height, layoutParamsTemp.width, true);
                }
            }
        }
        layoutParamsTemp.gravity = 0;
        this.setLayoutParams(layoutParamsTemp);
        return this;
    }

    @Override
    public void estaNoScrollView() {
        mEstaEmScrollView = true;
    }

    public int getCodigo() {
        return codigo;
    }

    @Override
    public void carregaImagens() {
        // Images are loaded only for non-generated projects, sized to the current layout params
        // when these exist.
        if (suporte.getProjetoAtivo() != null && !suporte.getProjetoAtivo().isProjetoGerado()){
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams != null) {
                this.imageRelease = suporte.recuperaImagemDoCache(caminhoImagemRelease, layoutParams.height, layoutParams.width, false);
                this.imagePress = suporte.recuperaImagemDoCache(caminhoImagemPress, layoutParams.height, layoutParams.width, false);
                this.setBackground(imageRelease);
            }
        }
        // Runs in every case, but mudarEstado changes nothing while imagePress is null, as in
        // generated projects.
        this.atualiza();
    }

    @Override
    public void descarregaImagens() {
        if (!mLayoutGerado){
            imageRelease = null;
            imagePress = null;
            this.setBackground(null);
        }
    }

    @Override
    public void atualiza() {
        // State 1 shows the press image and 0 the release image; any other value leaves the
        // background unchanged.
        int estado = servicoComponente.buscaAtualizacaoDigital(getJoinNumber());
        if (estado == 1) {
            mudarEstado(true);
        } else if (estado == 0) {
            mudarEstado(false);
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void limparAnimacoes() {

    }

    @Override
    public void configurarLayout(IDelegateTemplate templateActivity) {
        // Only template-driven buttons with a StdFunc are reconfigured, and their join number is
        // replaced by the template lookup.
        if (mStdFunc != null){
            setJoinNumber(templateActivity.recuperarJoinNumberPorFuncaoPadao( mStdFunc ));
            setTextColor( Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM );
            if ( getJoinNumber() == -1){
                Handler handler = new Handler(getContext().getMainLooper());
                // Goes through the setEnabled override, so the button also drops to half opacity.
                handler.post(() -> setEnabled(false));
            } else {
                Suporte.getInstancia().adicionarComponente(String.valueOf(getJoinNumber()), this);
            }


        }
    }

    /**
     * Both branches post to the main looper so the state can be set from any thread; nothing
     * happens until imagePress is loaded.
     */
    public void mudarEstado(boolean mudar) {
        Handler handler = new Handler(getContext().getMainLooper());
        if (imagePress != null) {
            if (mudar) {

                handler.post(() -> setBackground(imagePress));
            } else {
                handler.post(() -> setBackground(imageRelease));
            }
        }
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;

    }

    /**
     * Enabling is ignored while the join number is negative, so a button disabled in
     * configurarLayout stays disabled; a disabled button is drawn at 0.5 alpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled && joinNumber < 0)
            return;
        setAlpha(enabled ? 1f : 0.5f);
        super.setEnabled(enabled);
    }
}
