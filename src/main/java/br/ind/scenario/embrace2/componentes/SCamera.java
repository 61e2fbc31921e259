/*
 * Camera tile that builds itself from an XML node and scales its size and position by the support
 * zoom factor. It shows a centred placeholder image (connecting or offline) on a black background
 * until a PlayerCamera child is added and brought to the front. Connection requests go to the
 * project manager on the main thread. conectar marks the tile as connected before the attempt is
 * made; desconectar and problemaConexao clear that mark, remove the player and may retry after a
 * delay. When a join number or jump page is configured, touches send digital press and release
 * commands and run the jump on release. ajustarTamanho resizes the tile to a screen-based width.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.camera.PlayerCamera;
import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SActivityProjeto;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCamera extends FrameLayout implements ISuporteXML, IGerenciaCargaDeImagens, IListenerPlayerCamera, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private static final String TAG = SCamera.class.getSimpleName();
    /**
     * Size in pixels after scaling by the component zoom factor; ajustarTamanho later overwrites
     * both with screen-based values.
     */
    protected int largura;
    protected int altura;
    /**
     * Set only from an Edge element and used only by onDraw.
     */
    private int corBorda;

    public Integer getCodigoAmbiente() {
        return codigoAmbiente;
    }

    public void setCodigoAmbiente(Integer codigoAmbiente) {
        this.codigoAmbiente = codigoAmbiente;
    }

    private Integer codigoAmbiente;
    protected String codigo;
    protected String nome;
    private Suporte suporte = Suporte.getInstancia();
    private Paint myPaint = new Paint();
    /**
     * Border thickness from the Edge element. It stays 0 without one, which disables the border in
     * onDraw and leaves the player the full tile size.
     */
    private int tamanhoBorda;
    private ImageView mImageView;
    /**
     * Selects which placeholder drawable adicionarImagem loads into the centred image view.
     */
    private enum IMAGEM_NA_VIEW {
        NENHUMA,
        CONECTANDO,
        OFFLINE
    }
    private IMAGEM_NA_VIEW mImagemEstaNaView = IMAGEM_NA_VIEW.NENHUMA;
   /**
    * Volatile because getPlayerCamera may poll it from a background thread while criarPlayerCamera
    * assigns it on the main thread.
    */
   private volatile PlayerCamera mPlayerCamera;
    private Integer mJoinNumber;
    private Integer mCodigoDispositivo;
    /**
     * Set as soon as a connection is requested, not when it succeeds, so a second conectar call is
     * turned away until desconectar or problemaConexao clears it.
     */
    private boolean mConectada;
    /**
     * Project-wide flag read in carregarXML; when true, the page's image load and unload also
     * connect and disconnect the camera.
     */
    private boolean conectarAoEntrarNaPagina;
    private JumpPage mJumpPage;
    /**
     * Counts problemaConexao calls made without a reconnect request; reset by conectar, by
     * cameraConectada and when the limit is passed.
     */
    private int mQtdTentativasConectar;
    /**
     * When set, onAttachedToWindow does not connect automatically and ajustarTamanho takes the
     * real display width.
     */
    protected boolean mFezZoom;
    /**
     * -1 means not yet recorded; the first ajustarTamanho run stores its proportional size here,
     * before any 16:9 or 4:3 override.
     */
    protected int mAltura = -1;
    protected int mLargura = -1;


    protected void colocarImagemConectando() {
        adicionarImagem(IMAGEM_NA_VIEW.CONECTANDO);
    }

    @Override
    public Object carregarXML(Node nodeA) {
        // Code and Name must be present on the node, since getNamedItem returns null for a missing
        // attribute and getNodeValue is called on it directly.
        Node nodeAux;
        this.setBackgroundColor(Color.BLACK);
        codigo = (nodeA.getAttributes().getNamedItem("Code").getNodeValue()); // pega o seu código
        nome = nodeA.getAttributes().getNamedItem("Name").getNodeValue();

        FrameLayout.LayoutParams layoutParamsTemp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        NodeList childNodes = nodeA.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            nodeAux = childNodes.item(i);
            if (nodeAux.getNodeType() == Node.ELEMENT_NODE) {
                if (nodeAux.getNodeName().equals("Size")) {
                    largura = (Integer.valueOf(nodeAux.getAttributes().getNamedItem("Width").getNodeValue()));
                    altura = (Integer.valueOf(nodeAux.getAttributes().getNamedItem("Height").getNodeValue()));
                    // The scaled values are written back into the XML node, so parsing the same
                    // node again would scale them twice. Example: Width 333 with factor 1.5 gives
                    // 499 after the int cast truncates 499.5.
                    largura = (int) (largura * suporte.getFatorZoomComponentes());
                    altura = (int) (altura * suporte.getFatorZoomComponentes());
                    nodeAux.getAttributes().getNamedItem("Height").setNodeValue(String.valueOf(altura));
                    nodeAux.getAttributes().getNamedItem("Width").setNodeValue(String.valueOf(largura));

                } else if (nodeAux.getNodeName().equals("Location")) {
                    // Location is scaled and written back the same way as Size, becoming the
                    // tile's left and top margins.
                    layoutParamsTemp.leftMargin = (Integer.valueOf(nodeAux.getAttributes().getNamedItem("X").getNodeValue()));
                    layoutParamsTemp.topMargin = (Integer.valueOf(nodeAux.getAttributes().getNamedItem("Y").getNodeValue()));
                    layoutParamsTemp.leftMargin = (int) (layoutParamsTemp.leftMargin * suporte.getFatorZoomComponentes());
                    layoutParamsTemp.topMargin = (int) (layoutParamsTemp.topMargin * suporte.getFatorZoomComponentes());
                    nodeAux.getAttributes().getNamedItem("Y").setNodeValue(String.valueOf(layoutParamsTemp.topMargin));
                    nodeAux.getAttributes().getNamedItem("X").setNodeValue(String.valueOf(layoutParamsTemp.leftMargin));
                } else if (nodeAux.getNodeName().equals("Edge")) {
                    String cor = (nodeAux.getAttributes().getNamedItem("Color").getNodeValue());
                    // Color is a comma-separated R,G,B string, so "255,0,0" gives red; all three
                    // parts must be present.
                    String[] corSeparada = cor.split(Pattern.quote(","));
                    tamanhoBorda = Integer.valueOf(nodeAux.getAttributes().getNamedItem("Thickness").getNodeValue());
                    corBorda = Color.rgb(Integer.parseInt(corSeparada[0]), Integer.parseInt(corSeparada[1]), Integer.parseInt(corSeparada[2]));
                } else if (nodeAux.getNodeName().equalsIgnoreCase("CameraDevice")) {
                    mCodigoDispositivo = Integer.valueOf(nodeAux.getAttributes().getNamedItem("Code").getNodeValue());
                } else if (nodeAux.getNodeName().equals(Constantes.CONST_JUMPPAGE)) {
                    // A jump page is built only when Page is not "-1" or a DeviceCode attribute
                    // exists, so a node with Page "-1" and no DeviceCode leaves mJumpPage null.
                    if (!nodeAux.getAttributes().getNamedItem("Page").getNodeValue().equals("-1") || nodeAux.getAttributes().getNamedItem("DeviceCode") != null) {
                        mJumpPage = (JumpPage) SFabricaComponente.getInstance().criarSComponentes(nodeAux, getContext());

                    }
                } else if (nodeAux.getNodeName().equals("JoinNumber")) {
                    // The value comes from the element's own JoinNumber attribute; without it
                    // mJoinNumber stays null and no digital commands are sent.
                    if (nodeAux.getAttributes().getNamedItem("JoinNumber") != null) {
                        mJoinNumber = Integer.valueOf(nodeAux.getAttributes().getNamedItem("JoinNumber").getNodeValue());

                    }
                }
            }
        }
        // The touch listener is installed only when there is something to send or to jump to, so
        // plain camera tiles leave touches unhandled.
        if (mJoinNumber != null || mJumpPage != null) {
            carregarToqueNaTela();
        }
        conectarAoEntrarNaPagina = SVisualProjeto.getProjeto().getConectarCameraAoEntrarNaPagina();
        // Gravity 0 makes FrameLayout place the tile by its left and top margins from the parent's
        // top-left corner.
        layoutParamsTemp.gravity = 0;
        layoutParamsTemp.width = largura;
        layoutParamsTemp.height = altura;
        // Goes through the overridden setLayoutParams; no player exists yet, so only the tile
        // itself is sized.
        this.setLayoutParams(layoutParamsTemp);
        // The image view must exist before the placeholder is set, because adicionarImagem posts a
        // task that writes into mImageView.
        criarImageView();
        colocarImagemConectando();
        return this;
    }

    public SCamera(Context context) {
        super(context);
    }

    private void carregarToqueNaTela() {
        setOnTouchListener((v, event) -> {
            SActivityProjeto activityProjeto = suporte.getActivityProjeto();

            switch (event.getAction()) {
                // Returning true on down is what keeps the following UP or CANCEL events coming to
                // this listener; the digital join is held high while the finger is down.
                case MotionEvent.ACTION_DOWN:
                    if (activityProjeto != null) {
                        activityProjeto.setExisteToqueNaTela(true);
                    }
                    if (mJoinNumber != null) {
                       ServicoComponente.getInstance().enviarComandoDigital(mJoinNumber, true);
                    }
                    return true;
                // A cancelled gesture releases the join but does not jump, unlike ACTION_UP.
                case MotionEvent.ACTION_CANCEL:
                    if (activityProjeto != null) {
                        activityProjeto.setExisteToqueNaTela(false);
                    }
                    if (mJoinNumber != null) {
                       ServicoComponente.getInstance().enviarComandoDigital(mJoinNumber, false);
                    }
                    return false;
                // On release the join goes low first, then the jump page runs, but only if a
                // visual project is currently available.
                case MotionEvent.ACTION_UP:
                    if (activityProjeto != null) {
                        activityProjeto.setExisteToqueNaTela(false);
                    }
                    if (mJoinNumber != null) {
                       ServicoComponente.getInstance().enviarComandoDigital(mJoinNumber, false);
                    }
                    if (mJumpPage != null) {
                        SVisualProjeto visualProjeto = suporte.getVisualProjeto();
                        if (visualProjeto != null) {
                            visualProjeto.executeJumpPage(mJumpPage);
                        }
                    }
                    return false;
            }
            return false;
        });
    }

    public void criarImageView() {
        // Guarded so repeated calls never add a second image view.
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mImageView.setLayoutParams(params);
            mImageView.setBackgroundColor(Color.BLACK);
            addView(mImageView);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the view edge, so only half its thickness falls inside.
        // Children are drawn after this, which is why calcularTamanhoSurfaceView shrinks the
        // player by tamanhoBorda to keep the inner half visible.
        if (this.tamanhoBorda > 0) {
            myPaint.setColor(corBorda);
            myPaint.setStrokeWidth(tamanhoBorda);
            myPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, this.getLayoutParams().width, this.getLayoutParams().height, myPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void carregaImagens() {

       // Page-load hook: connects only when the project asks for cameras to connect on entering
       // the page.
       if (conectarAoEntrarNaPagina){
           conectar( false );
       }
    }

    /**
     * Picks the drawable for the requested placeholder, then sets it through a task posted to the
     * main looper so this can be called from any thread.
     */
    private void adicionarImagem(IMAGEM_NA_VIEW imagem) {
        if (mImagemEstaNaView != imagem) {
            int id = 0;
            switch (imagem) {
                case CONECTANDO: {
                    id = R.drawable.ic_cam_conectando;
                    break;
                }
                case OFFLINE:
                    id = R.drawable.ic_cam_offline;
                    break;
            }
            Drawable drawable = getResources().getDrawable(id, null);
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(() -> mImageView.setImageDrawable(drawable));
        }
    }

    /**
     * Flipped on every accepted conectar call, so successive connections alternate the stream
     * choice; starting at true means the first request passes false.
     */
    private boolean conectarComStreamExterno = true;

    /**
     * Synchronized with problemaConexao so the connected flag and attempt counter change together.
     * In test mode, or while a request is already marked, no connection is made and the offline
     * image is shown instead.
     */
    public synchronized void conectar(boolean conectarOutroStream) {
        if (!mConectada && !GerenciadorSistema.getInstancia().getModoTeste()) {
            mConectada = true;
            mQtdTentativasConectar = 0;
            colocarImagemConectando();
            conectarComStreamExterno = !conectarComStreamExterno;
            Handler handler = new Handler(getContext().getMainLooper());
            // captura o valor atual para a tarefa postada
            boolean streamExterno = conectarComStreamExterno;
            // The manager receives this tile, which receives the connection callbacks such as
            // cameraConectada and problemaConexao.
            handler.post(() -> GerenciadorProjeto.getInstance().conectarCamera(this, conectarOutroStream, streamExterno));
        } else {
            colocarImagemOffline();
        }
    }

    @Override
    public void descarregaImagens() {
        // Page-unload counterpart of carregaImagens, disconnecting only under the same project
        // flag.
        if (conectarAoEntrarNaPagina){
            desconectar();
        }

    }

    /**
     * Tells the manager first, then shows the offline image and clears the flag. The player view
     * is removed and dropped, so the next getPlayerCamera call builds a new one.
     */
    public void desconectar() {
        GerenciadorProjeto.getInstance().desconectarCamera(this);
        colocarImagemOffline();
        mConectada = false;
        if (mPlayerCamera != null) {
            removeView(mPlayerCamera);
            this.mPlayerCamera = null;
        }

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Creates the player on the main thread: directly when already on it, otherwise by posting and
     * then polling every 10 ms until the main thread assigns the field. An interrupt is only
     * printed and polling continues, so the call returns only once a player exists.
     */
    public PlayerCamera getPlayerCamera() {
        if (mPlayerCamera == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                criarPlayerCamera();
            } else {
                Handler handler = new Handler(getContext().getMainLooper());
                handler.post(this::criarPlayerCamera);
            }

        }

        while (mPlayerCamera == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mPlayerCamera;
    }

    /**
     * Copies the zoom state and sets the player's size before adding it. The image view is then
     * raised so the placeholder stays over the player until cameraConectada brings the player
     * forward.
     */
    private void criarPlayerCamera() {
        mPlayerCamera = PlayerCamera.newInstance(getContext(), this);
        mPlayerCamera.setLigadoZoom(mFezZoom);
        calcularTamanhoSurfaceView();
        addView(mPlayerCamera);
        if (mImageView != null) {
            bringChildToFront(mImageView);
        }
    }

    /**
     * Example: a 640x360 tile with thickness 4 gives a 636x356 player centred in it. This reads
     * the tile's layout params, so it must run after they are set.
     */
    protected void calcularTamanhoSurfaceView() {
        if (mPlayerCamera != null) {
            int largura = this.getLayoutParams().width - tamanhoBorda;
            int altura = this.getLayoutParams().height - tamanhoBorda;
            LayoutParams params = new LayoutParams(largura, altura);
            params.gravity = Gravity.CENTER;
            mPlayerCamera.setLayoutParams(params);
        }

    }

    /**
     * Runs only for generated projects, and does its work in a task posted to the main thread, so
     * the new size is applied later rather than before this returns.
     */
    @Override
    public void ajustarTamanho(int larg, int alt) {
        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        if (projetoAtivo != null && projetoAtivo.isProjetoGerado()) {

            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(() -> {
                int alturaTemp = alt;
                int larguraTemp = larg;


                // The base width is the default camera component width for tablet or phone; with
                // zoom it becomes the real display width, when the project activity is available.
                float larguraTela = Suporte.isTablet(getContext()) ? Suporte.layoutParamsComponenteCameraTablet().width : Suporte.layoutParamsComponenteCamera().width;
                if (mFezZoom) {
                    Point point = new Point();
                    SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();
                    if (activityProjeto != null) {
                        activityProjeto.getWindowManager().getDefaultDisplay().getSize(point);
                        larguraTela = point.x;
                    }
                }

                // A zero width or height falls back to the default phone camera size, which also
                // keeps the division below from dividing by zero.
                if (alturaTemp == 0 || larguraTemp == 0) {
                    alturaTemp = Suporte.layoutParamsComponenteCamera().height;
                    larguraTemp = Suporte.layoutParamsComponenteCamera().width;
                }

                // The height scales by the same factor as the width. Example: screen width 1080
                // and input 540x300 give factor 2.0 and a height of 600 before fixHeight.
                float fator = larguraTela / larguraTemp;

                int novaAltura = (int) (alturaTemp * fator);
                novaAltura = Suporte.getInstancia().fixHeight(novaAltura, false, getContext());
                altura = novaAltura;
                int novaLargura =(int) larguraTela;
                largura = novaLargura;
                if (mLargura == -1){
                    mLargura = largura;
                    mAltura = altura;
                }
                // A known resolution replaces the proportional height. For width 1080, 16:9 gives
                // 1080/16*9 = 607 after truncation and 4:3 gives 810.
                if (getResolucaoCamera() == TIPO_RESOLUCAO.WIDE_16_9) {
                      altura = (int) ((larguraTela / 16f) * 9f);
                      largura =novaLargura;
                }
                else if (getResolucaoCamera() == TIPO_RESOLUCAO.WIDE_4_3) {
                    altura = (int) ((larguraTela / 4f) * 3f);
                    largura =novaLargura;
                }

                // The existing params object is changed and set again so the setLayoutParams
                // override also resizes the player.
                ViewGroup.LayoutParams params = this.getLayoutParams();
                params.width = largura;
                params.height = altura;

                Log.d( TAG,"largura " + largura + " altura " + altura );
                this.setLayoutParams(params);});
        }


    }

    /**
     * May create the player if none exists yet. It is raised above the placeholder and the failure
     * count is reset.
     */
    @Override
    public void cameraConectada() {
        bringChildToFront(getPlayerCamera());
        mQtdTentativasConectar = 0;
    }

    /**
     * Every size change of the tile also resizes the player, when one exists.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        calcularTamanhoSurfaceView();
    }

    /**
     * Connects whenever the tile is attached, unless zoomed; if a request is already marked,
     * conectar just shows the offline image.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mFezZoom) {
            conectar( false );
        }
    }

    /**
     * None of the gesture callbacks consume events except onDoubleTapEvent, which logs and returns
     * true.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.d("BUG", "onDoubleTap: " + e.toString());
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    /**
     * Without reconnect, while not marked connected, calls 1 to 4 raise the counter from 0 to 4
     * and the fifth shows offline and resets it. If marked connected, offline is shown at once.
     * With reconnect, a connected tile disconnects and retries after 1000 ms.
     */
    @Override
    public synchronized void problemaConexao(boolean reconectar) {


        if (!reconectar) {
            if (mQtdTentativasConectar <= 3 && !mConectada) {
                mQtdTentativasConectar++;

            } else {
                colocarImagemOffline();
                mQtdTentativasConectar = 0;
            }
        }
        if (mConectada && reconectar) {
            desconectar();
            mConectada = false;
            // The retry runs on the view's thread one second later, and conectar flips the stream
            // choice again.
            postDelayed(() -> {


                conectar( false );

            }, 1000);
        }
    }

    private void colocarImagemOffline() {
      adicionarImagem(IMAGEM_NA_VIEW.OFFLINE);
    }

    public Integer getCodigoDispositivo() {
        return mCodigoDispositivo;
    }

    /**
     * Returns the attempt counter kept by problemaConexao, not a separate error count.
     */
    public int getQtdErro() {
        return mQtdTentativasConectar;
    }

    /**
     * Null until set, in which case ajustarTamanho keeps the proportional height.
     */
    public TIPO_RESOLUCAO getResolucaoCamera() {
        return mResolucaoCamera;
    }

    public void setResolucaoCamera(TIPO_RESOLUCAO mResolucaoCamera) {
        this.mResolucaoCamera = mResolucaoCamera;
    }

    private TIPO_RESOLUCAO mResolucaoCamera;
}
