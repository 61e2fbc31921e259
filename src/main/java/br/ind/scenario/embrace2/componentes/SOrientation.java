/*
 * Builds one screen orientation of a page from an XML element and shows it as a fragment whose
 * view is an inner FrameLayout. carregarXMLComPagina reads the size and scales it by the support
 * singleton's zoom factor for portrait or landscape. It then sets a gradient or image background,
 * records the physical up and down buttons, and passes every other child element to the component
 * factory, keeping the created views in a list. Loading images follows the view: attaching to a
 * window calls carregaImagens and detaching calls descarregaImagens, and both forward to child
 * components. imagensCarregada keeps each of those from repeating, and mCortouBackground keeps a
 * background cropped from a parent orientation from being overwritten.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.objetos.XmlComponentWithPageLoader;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOrientation extends Fragment implements ISuporteXML, IGerenciaCargaDeImagens, XmlComponentWithPageLoader {

    /**
     * Zoomed width and height set during XML loading, and reused by setIndiceGrupo and
     * cortarBackgroundSubPagina.
     */
    private int largura;
    private int altura;
    private int codigo;
    private String nome;
    private PhysicalButtons physicalButtonUP;
    private PhysicalButtons physicalButtonDown;
    private Drawable mBackgroundCor;
    private String caminhoImagemDeFundo;
    private int indiceGrupo;
    private int codigoPagina;
    /**
     * Factory-created views in XML order; it stays null until the first view is added, so every
     * loop over it checks for null first.
     */
    private List<View> listaComponente = null;
    private Suporte suporte = Suporte.getInstancia();
    /**
     * Lets carregaImagens and descarregaImagens run only when the loaded state actually changes.
     */
    private boolean imagensCarregada;
    private boolean usaImagem = false;
    /**
     * Written by ligarDebug and read by the debug thread's loop, so volatile lets the thread see
     * the change and stop.
     */
    private volatile boolean ligadoDebug;
    /**
     * True once cortarBackgroundSubPagina has installed a cropped parent background;
     * carregaImagens leaves the background alone until descarregaImagens resets it.
     */
    private boolean mCortouBackground;

    /**
     * Saved photo from atualizarImagemDeFundo; when present, carregaImagens uses it instead of the
     * cached background file.
     */
    private BitmapDrawable foto;
    private layoutSOrientation layout;
    private TIPO_ORIENTACAO tipoOrientacao;

    /**
     * The layout is created here so that XML loading and the setters can configure it before the
     * fragment creates its view.
     */
    public SOrientation(Context context) {
        super();
        layout = new layoutSOrientation(context);
    }

    @Override
    public Object carregarXML(Node node) {
        return carregarXMLComPagina(node, null, false);
    }

    /**
     * Width, Height, OrientationType, Name and Code must all be present, or a NullPointerException
     * follows; codPagina and cortarBG pass unchanged to the factory for each child.
     */
    public Object carregarXMLComPagina(Node node, Integer codPagina, boolean cortarBG) {

        // Configura o layout principal do fragmento como FrameLayout do android
        FrameLayout.LayoutParams layoutPrincipal = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        NamedNodeMap attr = node.getAttributes();

        Node width = attr.getNamedItem("Width");
        layoutPrincipal.width = Integer.valueOf(width.getNodeValue());// Largura especificada pelo usuário

        Node height = attr.getNamedItem("Height");
        layoutPrincipal.height = Integer.valueOf(height.getNodeValue());// Altura especificada pelo usuário

        // Stays 1 when the orientation type is neither portrait nor landscape.
        double fatorZoom = 1;
        Node tipoOrientacao = node.getAttributes().getNamedItem("OrientationType");
        this.tipoOrientacao = TIPO_ORIENTACAO.valor(tipoOrientacao.getNodeValue());
        if (this.tipoOrientacao == TIPO_ORIENTACAO.RETRATO) {
            fatorZoom = suporte.getFatorZoomRetrato();
        } else if (this.tipoOrientacao == TIPO_ORIENTACAO.PAISAGEM) {
            fatorZoom = suporte.getFatorZoomPaisagem();
        }

        // Set on the shared support object before any child is created below, so it is already in
        // place while they load.
        suporte.setFatorZoomComponentes(fatorZoom);

        // Compound assignment truncates to int: Width 800 with factor 1.5 gives 1200, and 333 with
        // factor 0.5 gives 166.
        layoutPrincipal.height *= fatorZoom;
        layoutPrincipal.width *= fatorZoom;

        // The scaled sizes are written back into the DOM, so later readers of this node see zoomed
        // values, and loading the same node twice would scale it twice.
        width.setNodeValue(String.valueOf(layoutPrincipal.width));// Largura especificada pelo usuário
        height.setNodeValue(String.valueOf(layoutPrincipal.height));// Altura especificada pelo usuário

        altura = layoutPrincipal.height;// Altura especificada pelo usuário
        layoutPrincipal.gravity = Gravity.NO_GRAVITY;
        largura = layoutPrincipal.width;// Largura especificada pelo usuário

        layout.setLayoutParams(layoutPrincipal);

        Node nome = attr.getNamedItem("Name");
        this.nome = nome.getNodeValue();// Nome

        Node cod = attr.getNamedItem("Code");
        this.codigo = Integer.parseInt(cod.getNodeValue());// Código do objeto

        Node useImage = attr.getNamedItem("UseImage");
        // With no UseImage attribute, usaImagem stays false and the colour gradient path is taken.
        if(useImage != null){
            usaImagem = Boolean.parseBoolean(useImage.getNodeValue());
        }

        if (!usaImagem) {
            // Without BackgroundColor1 no background is set here. Once it exists, BackgroundColor2
            // and GradientOrientation are required, and each colour is an "r,g,b" decimal triple,
            // so "255,0,0" gives Color.rgb(255, 0, 0).
            Node bg1 = attr.getNamedItem("BackgroundColor1");
            if(bg1 != null) {
                String strbg1 = bg1.getNodeValue();
                String strbg2 = attr.getNamedItem("BackgroundColor2").getNodeValue();
                String[] c = strbg1.split(Pattern.quote(","));
                int c1r = Integer.parseInt(c[0]);
                int c1g = Integer.parseInt(c[1]);
                int c1b = Integer.parseInt(c[2]);

                String[] c2s = strbg2.split(Pattern.quote(","));
                int c2r = Integer.parseInt(c2s[0]);
                int c2g = Integer.parseInt(c2s[1]);
                int c2b = Integer.parseInt(c2s[2]);

                final int[] cores = new int[]{
                        Color.rgb(c1r, c1g, c1b),
                        Color.rgb(c2r, c2g, c2b)
                };
                Node gradientOri = attr.getNamedItem("GradientOrientation");
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                // "0" gives a horizontal gradient; any other value gives a top-to-bottom one.
                if (gradientOri.getNodeValue().equals("0")) {
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                } else {
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                }

                GradientDrawable gradiente = new GradientDrawable(
                        orientation,
                        cores);
                // Kept so carregaImagens can restore the gradient after descarregaImagens has
                // cleared the background.
                mBackgroundCor = gradiente;
                layout.setBackground(gradiente);
            }
        } else {
            Node bgImagem = attr.getNamedItem("BackgroundImage");
            caminhoImagemDeFundo = bgImagem.getNodeValue();

            // These locals shadow the fields and hold the zoomed layout size; the cache is queried
            // here with the last flag true, and carregaImagens later calls it with false and uses
            // the result.
            int altura = layout.getLayoutParams().height;
            int largura = layout.getLayoutParams().width;
            suporte.recuperaImagemDoCache(caminhoImagemDeFundo, altura, largura, true);
        }

        NodeList filho = node.getChildNodes();

        for (int f = 0; f < filho.getLength(); f++) {
            Node componente = filho.item(f);
            short tiponoh = componente.getNodeType();
            if (tiponoh == Node.ELEMENT_NODE) {
                // The element is processed only when Habilitado is missing or "true". Element
                // children of type pbUp or pbDown become the buttons, and a later child of the
                // same type replaces an earlier one; other types are ignored, and a child without
                // Type throws.
                if (componente.getNodeName().equals("PhysicalButtons")) {
                    Node habilitado = componente.getAttributes().getNamedItem("Habilitado");
                    if (habilitado == null || Boolean.valueOf(habilitado.getNodeValue())) {
                        NodeList filhosPhYsicalButtons = componente.getChildNodes();
                                for(int i = 0; i < filhosPhYsicalButtons.getLength(); i++){
                                    Node filhoBotao = filhosPhYsicalButtons.item(i);
                                    if(filhoBotao.getNodeType() == Node.ELEMENT_NODE){
                                        if (filhoBotao.getAttributes().getNamedItem("Type").getNodeValue().equals("pbUp")) {
                                            PhysicalButtons botoes = (PhysicalButtons) new PhysicalButtons().carregarXML(filhoBotao);
                                            setPhysicalButtonUP(botoes);

                                        } else if (filhoBotao.getAttributes().getNamedItem("Type").getNodeValue().equals("pbDown")) {
                                            PhysicalButtons botoes = (PhysicalButtons) new PhysicalButtons().carregarXML(filhoBotao);
                                            setPhysicalButtonDown(botoes);
                                        }

                                }
                            }


                    }
                } else {
                    // Each component receives this orientation's zoomed width.
                    this.carregarComponente(componente, largura, codPagina, cortarBG);
                }
            }
        }
        // Touches are not split across children, so one multi-touch gesture goes to a single
        // child.
        layout.setMotionEventSplittingEnabled(false);
        return this;
    }

    /**
     * The factory may return null, and then nothing is added. Helper views such as a button's
     * focus image or a rotate button's scale image go into the layout but not into
     * listaComponente, so the list-based loops never reach them.
     */
    private void carregarComponente(Node nodeName, int largura, Integer codPagina, boolean cortarBG) {
        // Instância a classe responsável por criar os componentes da Embrace
        Context context = this.layout.getContext();
        SFabricaComponente cc = SFabricaComponente.getInstance();
        // Cria o componente passando o nó e o contexto para a fábrica
        Object obj = cc.criarSComponentes(nodeName, context, largura, codPagina, cortarBG);

        View view = (View) obj;

        if (view != null) {
            if (listaComponente == null) {
                listaComponente = new ArrayList<View>();
            }
            listaComponente.add(view);
            // addView appends, and later children draw on top, so the focus image added next
            // appears above its button.
            layout.addView(view);
            if (view instanceof SButton) {
                View fundoFocus = ((SButton) view).getmImagemFocus();
                if (fundoFocus != null) {
                    layout.addView(fundoFocus);
                }
                // Altera em tempo de criação o efeito padrão do botões no Android 5+
                ((SButton) view).setStateListAnimator(null);
            }
            if (view instanceof SRotateButton) {
                View imvScale = ((SRotateButton) view).getImageViewScale();
                if (imvScale != null) {
                    layout.addView(imvScale);
                    // The scale image was appended after the button, so bringToFront puts the
                    // button back above it.
                    view.bringToFront();
                }
            }
        }
    }

    /**
     * Image mode uses the saved photo or the cached file, and colour mode reapplies the stored
     * gradient; both are skipped while a cropped parent background is in place. Children then load
     * their images and the layout becomes visible.
     */
    public void carregaImagens() {
        if (!imagensCarregada) {

            if (usaImagem && !mCortouBackground) {
                BitmapDrawable foto = this.foto;

                // Falls back to the cached file scaled to the layout size; if that is also null,
                // the current background is kept.
                if(foto == null) {
                    int altura = layout.getLayoutParams().height;
                    int largura = layout.getLayoutParams().width;
                    foto = suporte.recuperaImagemDoCache(caminhoImagemDeFundo, altura, largura, false);
                }

                if (foto != null) {
                    layout.setBackground(foto);
                }

            } else if(mBackgroundCor != null && !mCortouBackground){
                layout.setBackground(mBackgroundCor);
            }

            if (listaComponente != null) {
                for (int i = 0; i < listaComponente.size(); i++) {
                    if (listaComponente.get(i) instanceof IGerenciaCargaDeImagens) {
                        ((IGerenciaCargaDeImagens) listaComponente.get(i)).carregaImagens();
                    }
                }
            }
            imagensCarregada = true;
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the parent's background into this layout, cropped to the area this layout covers,
     * with its margins as the offset. Example: parent bitmap 1080x1920, this layout 500x300 at
     * margins (100, 200); 600 <= 1080 and 500 <= 1920, so the 500x300 region at (100, 200) is
     * used. If the region does not fit, the whole bitmap is used, and passing this object does
     * nothing.
     */
    public void cortarBackgroundSubPagina(SOrientation orientationPaiQueImpactaOFundo) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayout().getLayoutParams();
        int margemEsquerda = params.leftMargin;
        int margemTopo = params.topMargin;
        Bitmap fundoPaiBitmap = null;

        if(!orientationPaiQueImpactaOFundo.equals(this)){
            if(orientationPaiQueImpactaOFundo.usaImagem){
                int altura = orientationPaiQueImpactaOFundo.getAltura();
                int largura = orientationPaiQueImpactaOFundo.getLargura();
                fundoPaiBitmap = Suporte.drawableToBitmap(suporte.recuperaImagem(orientationPaiQueImpactaOFundo.caminhoImagemDeFundo, altura, largura));
            } else {
                Drawable fundo = orientationPaiQueImpactaOFundo.getLayout().getBackground();
                fundoPaiBitmap = Suporte.drawableToBitmap(fundo);

                // When the parent's layout currently has no background, for example after
                // descarregaImagens, its stored gradient is tried instead.
                if(fundoPaiBitmap == null){
                    fundo = orientationPaiQueImpactaOFundo.getBackgroundCor();
                    fundoPaiBitmap = Suporte.drawableToBitmap(fundo);
                }

            }

            if(fundoPaiBitmap != null && getLayout().getLayoutParams().width + margemEsquerda  <= fundoPaiBitmap.getWidth() && getLayout().getLayoutParams().height + margemTopo <= fundoPaiBitmap.getHeight()){
                fundoPaiBitmap = Bitmap.createBitmap(fundoPaiBitmap, margemEsquerda, margemTopo, getLayout().getLayoutParams().width, getLayout().getLayoutParams().height);
            }

            if(fundoPaiBitmap != null) {
                // Stops the next carregaImagens from replacing the cropped background;
                // descarregaImagens clears it again.
                mCortouBackground = true;
                Drawable background = new BitmapDrawable(fundoPaiBitmap);
                layout.setBackground(background);
            }
        }
    }

    public Drawable getBackgroundCor() {
        return mBackgroundCor;
    }

    /**
     * Runs on detach. It clears the background, unloads the children, hides the layout and resets
     * the crop flag, so any crop must be applied again after the next load.
     */
    public void descarregaImagens() {
        if (imagensCarregada) {
            layout.setBackground(null);
            if (listaComponente != null) {
                for (int i = 0; i < listaComponente.size(); i++) {
                    if (listaComponente.get(i) instanceof IGerenciaCargaDeImagens) {
                        ((IGerenciaCargaDeImagens) listaComponente.get(i)).descarregaImagens();
                    }
                }
            }
            imagensCarregada = false;
            layout.setVisibility(View.GONE);
            mCortouBackground = false;
        }
    }

    /**
     * Only listed children that implement IAtualizaComponente are refreshed.
     */
    public void atualizarOrientacao() {
        if (listaComponente != null) {
            for (int i = 0; i < listaComponente.size(); i++) {
                if (listaComponente.get(i) instanceof IAtualizaComponente) {
                    ((IAtualizaComponente) listaComponente.get(i)).atualiza();
                }
            }
        }
    }

    public PhysicalButtons getPhysicalButtonUP() {
        return physicalButtonUP;
    }

    public void setPhysicalButtonUP(PhysicalButtons physicalButtonUP) {
        this.physicalButtonUP = physicalButtonUP;
    }

    public PhysicalButtons getPhysicalButtonDown() {
        return physicalButtonDown;
    }

    public void setPhysicalButtonDown(PhysicalButtons physicalButtonDown) {
        this.physicalButtonDown = physicalButtonDown;
    }

    public int getIndiceGrupo() {
        return indiceGrupo;
    }

    /**
     * Besides storing the index, replaces the layout params with ViewPager params of the zoomed
     * size, so the FrameLayout gravity set during loading is dropped; call it after the XML has
     * been loaded so the size is known.
     */
    public void setIndiceGrupo(int indiceGrupo) {
        ViewPager.LayoutParams layoutPrincipal =
                new ViewPager.LayoutParams();
        layoutPrincipal.height = getAltura();
        layoutPrincipal.width = getLargura();
        layout.setLayoutParams(layoutPrincipal);

        this.indiceGrupo = indiceGrupo;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Acts as a toggle: the first call starts a thread and the next call clears the flag. The
     * thread stops after finishing its current pass over the list. Each SButton gets a down event,
     * a 500 ms pause, an up event and another 500 ms pause, so each button takes about one second.
     */
    public void ligarDebug() {
        if (!ligadoDebug) {
            ligadoDebug = true;
            // Simula toques em todos os botões enquanto o modo debug estiver ligado
            Thread debug = new Thread(() -> {

                while (ligadoDebug) {
                    // The field and the list are both copied, so the loop walks a snapshot while
                    // the main thread may change the list.
                    List<View> listaComponente = this.listaComponente;
                    if(listaComponente != null) {
                        for(View v: new ArrayList<View>(listaComponente)){
                            if (v instanceof SButton) {

                                long downTime = SystemClock.uptimeMillis();
                                // Both events share these times, 100 ms apart, and both are at
                                // coordinates (0, 0).
                                long eventTime = SystemClock.uptimeMillis() + 100;
                                MotionEvent motionEventDown = MotionEvent.obtain(downTime,
                                        eventTime,
                                        MotionEvent.ACTION_DOWN, 0, 0, 0);
                                // Touch dispatch is posted to the main looper, and each event is
                                // recycled on that thread right after it is dispatched.
                                Handler activityHandler = new Handler(SOrientation.this.getContext().getMainLooper());
                                activityHandler.post(() -> {
                                    v.dispatchTouchEvent(motionEventDown);
                                    motionEventDown.recycle();

                                });

                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                MotionEvent motionEventUP = MotionEvent.obtain(downTime,
                                        eventTime,
                                        MotionEvent.ACTION_UP, 0, 0, 0);
                                activityHandler.post(() -> {
                                    v.dispatchTouchEvent(motionEventUP);
                                    motionEventUP.recycle();
                                });

                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            });

            debug.start();
        } else {
            ligadoDebug = false;
        }
    }

    public FrameLayout getLayout() {
        return layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout is returned each time the fragment creates its view; a view may have
        // only one parent, so it is removed from any earlier parent first.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        return layout;
    }

    public int getCodigoPagina() {
        return codigoPagina;
    }

    public void setCodigoPagina(int codigoPagina) {
        this.codigoPagina = codigoPagina;
    }

    public int getAltura() {
        return altura;
    }

    public int getLargura() {
        return largura;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void atualizarImagemDeFundo() {
        // Any type other than portrait counts as landscape. When a saved photo exists, the method
        // switches to image mode and clears imagensCarregada to force a reload; otherwise nothing
        // changes.
        boolean landscape = tipoOrientacao != TIPO_ORIENTACAO.RETRATO;
        String guidComMac = SVisualProjeto.getProjeto().getGuidComMac();

        this.foto = GerenciadorSistema.getInstancia().getFotoSalvada(guidComMac, landscape);
        if (this.foto != null) {
            imagensCarregada = false;
            usaImagem = true;
            carregaImagens();
        }
    }

    public void retirarAnimacao() {
        if (listaComponente != null) {
            for (int i = 0; i < listaComponente.size(); i++) {
                if (listaComponente.get(i) instanceof IAtualizaComponente) {
                    ((IAtualizaComponente) listaComponente.get(i)).limparAnimacoes();
                }
            }
        }
    }

    /**
     * Replaces the background with the default colour and drops the stored gradient, so
     * carregaImagens will not bring it back. For a sliding panel, its layout params are copied to
     * this layout, and the last one in the list wins.
     */
    public void configurarLayout(IDelegateTemplate delegateTemplate) {
        this.mBackgroundCor = null;
        if (getLayout() != null) {
            getLayout().setBackgroundColor(Constantes.COR_PADRAO_BOTOES_APP);
        }

        if (listaComponente != null) {
            for (View view : listaComponente) {
                if (view instanceof IComponenteGerado) {
                    ((IComponenteGerado) view).configurarLayout(delegateTemplate);
                    if (view instanceof SSlidingPanel) {
                        getLayout().setLayoutParams(view.getLayoutParams());
                    }
                }

            }
        }

    }


    /**
     * The first child of the layout must be an SSlidingPanel.
     */
    public void ajustarTamanhoReal() {
        SSlidingPanel childSlidingPanel = ((SSlidingPanel) layout.getChildAt(0));

          childSlidingPanel.ajustarTamanhoReal();
    }

    /**
     * Walks the layout's children rather than listaComponente, so helper views are reached too
     * when they implement the interface.
     */
    public void estaNoScrollView() {
        if(layout == null){
            return;
        }
        for(int i = 0; i < layout.getChildCount(); i++){
            View child = layout.getChildAt(i);
            if(child instanceof IAtualizaComponente){
                ((IAtualizaComponente) child).estaNoScrollView();
            }
        }
    }

    public class layoutSOrientation extends FrameLayout {
        public layoutSOrientation(Context context) {
            super(context);
            setPadding(0, 0, 0, 0);
        }

        /**
         * Image loading and unloading are tied to the layout being in a window, and each runs
         * before the superclass call.
         */
        @Override
        protected void onDetachedFromWindow() {
            SOrientation.this.descarregaImagens();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onAttachedToWindow() {
            SOrientation.this.carregaImagens();
            super.onAttachedToWindow();
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
        }

        public int getCodigoPagina() {
            return SOrientation.this.getCodigoPagina();
        }

        /**
         * Consumes every touch that reaches the layout, so touches do not pass to views behind
         * this orientation.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            return true;
        }
    }
}
