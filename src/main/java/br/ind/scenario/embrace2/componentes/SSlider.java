/*
 * Turns an XML node into a seek bar that both sends and shows an analog value for one join number.
 * carregarXML reads the code, name, join number, image paths, size and location, scales the sizes
 * and location by the zoom factor, and sets the layout. It then calls carregaImagens to build the
 * thumb and a two-layer progress drawable. Touch input streams getProgress() through the component
 * service while the user drags, or sends it once after a double tap. Incoming values are blocked
 * from the first touch until 2 seconds after release. After that, atualiza takes the latest analog
 * update, stores it in a per-join map kept by the service and animates the progress toward it on
 * the main thread.
 */
package br.ind.scenario.embrace2.componentes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SSlider extends androidx.appcompat.widget.AppCompatSeekBar implements ISuporteXML, IAtualizaComponente {

    private static final String TAG = "SSlider";
    /**
     * These sizes are static, so every SSlider and every ImagemDeProgresso shares them. Each
     * "Size" element that is loaded overwrites them, and the progress drawable keeps the minimum
     * size in effect when it is created.
     */
    protected static int altura;
    protected static int largura;
    protected static int alturaKnob;
    private String caminhoImageFull;
    private String caminhoImageEmpty;
    private String caminhoImageKnob;
    private int larguraKnob;
    /**
     * Starts at -1 and is registered with Suporte only when the XML has a JoinNumber or
     * setJoinNumber is called; atualiza still queries the service with -1 because it only skips
     * null.
     */
    protected Integer joinNumber = -1;
    protected int codigo;
    private String nome;
    private boolean vertical = false;
    /**
     * Set to false on ACTION_DOWN and back to true only by the 2-second timer that follows a
     * release or a cancelled drag; atualiza ignores updates while it is false.
     */
    private boolean recebeAtualizacao = true;
    private Suporte suporte = Suporte.getInstancia();
    private IServicoComponente servicoComponente = ServicoComponente.getInstance();
    private boolean mEstaEmScrollView;
    /**
     * During a drag this holds a timer that repeats every 200 ms; on release it is replaced by a
     * timer that sends once.
     */
    private Timer mTimerEnviaValor;
    /**
     * Holds the pending 2-second re-enable timer; every touch event cancels it, so a new touch
     * restarts the wait.
     */
    private Timer mTimerRecebeAtualizacao;
    /**
     * Becomes true once the finger has moved at least 20 px from the down position; until then,
     * moves are not passed to the seek bar, so the thumb does not follow.
     */
    private boolean mFezTouchMove;
    private ValueAnimator animationSlider = null;
    private float lastXClick = -1;
    /**
     * Time of the last lone tap, or -1 after a double tap has used it.
     */
    private long lastClick = -1;
    /**
     * Lets the post-switch block schedule the re-enable timer after a drag ends in ACTION_CANCEL,
     * not just after ACTION_UP.
     */
    private boolean mCancelouDuranteMove = false;

    public SSlider(Context context) {
        super(context);
        init();
    }

    public SSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init(){
        // Progress therefore runs from 0 to this constant, and enviaComando sends that raw value.
        setMax(Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535);
    }

    @Override
    public Object carregarXML(Node nodo) {
        mEstaEmScrollView = false;
        setSaveEnabled(false);
        NamedNodeMap atributos = nodo.getAttributes();
        Node orientacao = atributos.getNamedItem("Orientation");
        // Code is required: a missing attribute or a non-numeric value throws here.
        codigo = Integer.parseInt(atributos.getNamedItem("Code").getNodeValue());
        Node n = atributos.getNamedItem("Name");
        if (n != null)
            nome = n.getNodeValue();
        if (atributos.getNamedItem("JoinNumber") != null) {
            joinNumber = Integer.valueOf(atributos.getNamedItem("JoinNumber").getNodeValue());
            // The component is keyed in Suporte by the join number as a string, which is the same
            // key removerJoinNumber uses.
            Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), this);
        }
        NodeList filhos = nodo.getChildNodes();
        // Without a Size element the view stays WRAP_CONTENT at margin 0,0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < filhos.getLength(); i++) {
            Node filho = filhos.item(i);
            if (filho.getNodeType() == Node.ELEMENT_NODE) {
                switch (filho.getNodeName()) {
                    case "Images":
                        caminhoImageFull = filho.getAttributes().getNamedItem("ImageFull").getNodeValue();
                        caminhoImageKnob = filho.getAttributes().getNamedItem("ImageKnob").getNodeValue();
                        caminhoImageEmpty = filho.getAttributes().getNamedItem("ImageEmpty").getNodeValue();
                        break;
                    case "Size":
                        largura = Integer.parseInt(filho.getAttributes().getNamedItem("Width").getNodeValue());
                        altura = Integer.parseInt(filho.getAttributes().getNamedItem("Height").getNodeValue());
                        alturaKnob = Integer.valueOf(filho.getAttributes().getNamedItem("KnobHeight").getNodeValue());
                        larguraKnob = Integer.valueOf(filho.getAttributes().getNamedItem("KnobWidth").getNodeValue());
                        // The compound assignment casts the scaled product back to int, so any
                        // fraction is dropped (for example, 25 × 1.5 gives 37).
                        alturaKnob *= suporte.getFatorZoomComponentes();
                        larguraKnob *= suporte.getFatorZoomComponentes();
                        // The node is rewritten with the scaled pixel values, so loading the same
                        // node again would scale them a second time.
                        filho.getAttributes().getNamedItem("KnobHeight").setNodeValue(String.valueOf(alturaKnob));
                        filho.getAttributes().getNamedItem("KnobWidth").setNodeValue(String.valueOf(larguraKnob));
                        largura *= suporte.getFatorZoomComponentes();
                        altura *= suporte.getFatorZoomComponentes();
                        filho.getAttributes().getNamedItem("Height").setNodeValue(String.valueOf(altura));
                        filho.getAttributes().getNamedItem("Width").setNodeValue(String.valueOf(largura));
                        params.width = largura;
                        params.height = altura;
                        // The view box must be tall enough for whichever is taller, the track or
                        // the knob.
                        if (alturaKnob > altura)
                            params.height = alturaKnob;
                        // Orientation is read only here, so the attribute must exist whenever a
                        // Size element is present.
                        if (orientacao.getNodeValue().equals(ORIENTACAO_SLIDER.VERTICAL.value())) {
                            vertical = true;
                            // Rotation happens about the view centre while layout still uses the
                            // horizontal box, so the margins are corrected below.
                            setRotation(270);
                        }
                        break;
                    case "Location":
                        int x = Integer.parseInt(filho.getAttributes().getNamedItem("X").getNodeValue());
                        int y = Integer.parseInt(filho.getAttributes().getNamedItem("Y").getNodeValue());
                        x *= suporte.getFatorZoomComponentes();
                        y *= suporte.getFatorZoomComponentes();
                        filho.getAttributes().getNamedItem("Y").setNodeValue(String.valueOf(y));
                        filho.getAttributes().getNamedItem("X").setNodeValue(String.valueOf(x));
                        params.leftMargin = x;
                        params.topMargin = y;
                        break;
                }
            }
        }

        // This keeps the track at the declared Y: with a height of 20 and a knob of 40, the box
        // grows to 40 and moves up by 10.
        if (alturaKnob > altura){
            //corrige a posição do component na vertical
            params.topMargin -= (alturaKnob - altura)/2;
        }

        // For a 200×20 box at (x,y), the left margin becomes x-90 and the top becomes y+90.
        // Rotated about its centre, the slider then covers x..x+20 and y..y+200, a vertical strip
        // at the declared point.
        if (vertical) {
            //corrigir esquerda (posição) para horizontal
            params.leftMargin -= largura / 2 - altura / 2;

            //corrigir cima (posição) para horizontal
            params.topMargin += largura / 2 - altura / 2;
        }
        params.gravity = Gravity.NO_GRAVITY;
        setLayoutParams(params);
        // Zero padding lets the track bitmaps span the full view width.
        setPadding(0, 0, 0, 0);
        //para que nunca seja desenhado um retângulo no Thumb
        setSplitTrack(false);
        // This must run after the loop, because the bitmaps are created at the sizes read from
        // Size.
        carregaImagens();
        return this;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including a new down, stops a pending re-enable so that updates stay
        // blocked while the finger is on the slider.
        Timer timerPendente = mTimerRecebeAtualizacao;
        if (timerPendente != null){
            timerPendente.cancel();
            mTimerRecebeAtualizacao = null;
        }
        // Because mEstaEmScrollView is set just before the inner check, that check always holds.
        // Whenever a project and an activity exist, the activity is told that a touch is active
        // and that group horizontal movement is off.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            recebeAtualizacao = false;
            SProject sProject = suporte.getProjetoAtivo();
            if (sProject != null) {
                mEstaEmScrollView = true;
                if (suporte.getActivityProjeto() != null) {
                    if (!sProject.isProjetoGerado() || mEstaEmScrollView) {
                        suporte.getActivityProjeto().setExisteToqueNaTela(true);
                        suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(false, this);
                    }
                }
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            if (suporte.getActivityProjeto() != null) {
                suporte.getActivityProjeto().setExisteToqueNaTela(false);
                suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(true, this);
            }
        }
        // A disabled slider still updates the activity's touch flags above, but it consumes
        // nothing and schedules no re-enable.
        if (!isEnabled())
            return false;

        // Any touch stops an incoming-value animation so it cannot move the thumb under the
        // finger.
        cancelarAnimacao();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // After a drag, super handles the up event first so getProgress holds the final
                // position. The repeating sender is then replaced by one last send 200 ms later.
                if (mFezTouchMove && mTimerEnviaValor != null){
                    mTimerEnviaValor.cancel();
                    mTimerEnviaValor = new Timer();
                    super.onTouchEvent(event);
                    mTimerEnviaValor.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            enviaComando();
                        }
                    }, 200);
                    mFezTouchMove = false;
                }else {
                    //toque duplo em até 300 ms move o slider e envia o valor
                    if (lastClick >= 0 && (System.currentTimeMillis() - lastClick) <=300 ){
                        // The down event was never passed to super, so only this up event
                        // positions the thumb before the value is sent right away; a lone tap
                        // changes nothing.
                        lastClick = -1;
                        super.onTouchEvent(event);
                        enviaComando();
                    }else{
                        lastClick = System.currentTimeMillis();
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Only the start x is recorded; super does not see the down event.
                lastXClick = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float xMove = event.getX();
                // For example, with a down at x=100, a move to 115 is ignored and a move to 121
                // starts the drag. The move that crosses the threshold starts sending but is not
                // itself passed to super.
                if (!mFezTouchMove && Math.abs(lastXClick - xMove) >= 20f) {
                    mFezTouchMove = true;
                    ligarTimerEnviaValor();
                }else if (mFezTouchMove) {
                    super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag stops the sender without a final send, and the flag makes the
                // block below still schedule the re-enable.
                super.onTouchEvent(event);
                if (mFezTouchMove && mTimerEnviaValor != null){
                    mTimerEnviaValor.cancel();
                    mFezTouchMove = false;
                    mCancelouDuranteMove = true;
                }
                break;
        }

        // Two seconds after release, updates are allowed again, and atualiza runs on the main
        // thread so the slider catches up with any value it missed. The Handler is needed because
        // TimerTask runs on the timer's own thread.
        if ((event.getAction() == MotionEvent.ACTION_UP || mCancelouDuranteMove) && mTimerRecebeAtualizacao == null){
            mCancelouDuranteMove = false;
            final Timer timerRecebe = new Timer();
            mTimerRecebeAtualizacao = timerRecebe;
            timerRecebe.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling from inside the task ends this one-shot timer's thread.
                    timerRecebe.cancel();
                    recebeAtualizacao = true;
                    Handler handler = new Handler(getContext().getMainLooper());
                    handler.post(() -> {
                        atualiza();
                    });
                    mTimerRecebeAtualizacao = null;
                }
            }, 2000);
        }
        return true;
    }

    /**
     * Streams the value every 200 ms, starting 200 ms after the drag begins. Any earlier timer is
     * cancelled first so that two senders never run at once.
     */
    private void ligarTimerEnviaValor(){
        if (mTimerEnviaValor != null){
            mTimerEnviaValor.cancel();
        }
        mTimerEnviaValor = new Timer();
        mTimerEnviaValor.schedule(new TimerTask() {
            @Override
            public void run() {
                enviaComando();
            }
        }, 200, 200);
    }

    /**
     * This is called from timer threads as well as the UI thread, and it sends whatever progress
     * is current at that moment.
     */
    private void enviaComando(){
        servicoComponente.enviarComandoAnalogico(joinNumber, getProgress());
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * The layers are [empty, full], both ClipDrawables. The seek bar sets the level in proportion
     * to progress, and LayerDrawable passes it to both layers, so the full image shows the left
     * part. onLevelChange then gives the empty image 9999 - level, so it shows the rest from the
     * right end. For example, level 3000 shows 30% full on the left and about 70% empty on the
     * right.
     */
    static class ImagemDeProgresso extends LayerDrawable {
        private final int alturaMinima;
        private final int larguraMinima;

        ImagemDeProgresso(Drawable[] layers) {
            super(layers);
            // Before the first level change the empty layer is fully shown, so a new slider
            // appears empty.
            getDrawable(0).setLevel(10000);
            // The static sizes are copied at construction, so a later Size element does not change
            // an existing drawable.
            alturaMinima = alturaKnob > altura ? alturaKnob : altura;
            larguraMinima = largura;
        }

        @Override
        public int getMinimumHeight() {
            return alturaMinima;
        }

        @Override
        public int getMinimumWidth() {
            return larguraMinima;
        }

        @Override
        protected boolean onLevelChange(int level) {
            boolean setar = super.onLevelChange(level);
            Drawable drawable = getDrawable(0);
            drawable.setLevel(9999 - level);
            return setar;
        }
    }

    private void carregaImagens() {
        //Imagem ausente
        if (caminhoImageEmpty == null || caminhoImageFull == null || caminhoImageKnob == null)
            return;

        // Windows-style backslashes in the XML paths become forward slashes before Suporte
        // resolves them.
        caminhoImageKnob = caminhoImageKnob.replaceAll("\\\\", "/");
        caminhoImageFull = caminhoImageFull.replaceAll("\\\\", "/");
        caminhoImageEmpty = caminhoImageEmpty.replaceAll("\\\\", "/");
        String knob = suporte.recuperarCaminhoDaImagem(caminhoImageKnob);
        String full = suporte.recuperarCaminhoDaImagem(caminhoImageFull);
        String empty = suporte.recuperarCaminhoDaImagem(caminhoImageEmpty);

        //Imagem ausente
        if (knob == null || full == null || empty == null)
            return;

        Bitmap bmKnob = suporte.criarImagem(knob, larguraKnob, alturaKnob, false).first;
        Bitmap bmFull = completaBitmapComTransparente(suporte.criarImagem(full, largura, altura, false), full);
        // Only the track bitmaps are padded to the knob height; the knob keeps its own scaled
        // size.
        Bitmap bmEmpty = completaBitmapComTransparente(suporte.criarImagem(empty, largura, altura, false), empty);

        if (bmKnob == null || bmFull == null || bmEmpty == null)
            return;

        setThumb(new BitmapDrawable(getResources(), bmKnob));
        setThumbOffset(0);

        Drawable fulld = new BitmapDrawable(getResources(), bmFull);
        Drawable emptyd = new BitmapDrawable(getResources(), bmEmpty);

        // The full image is clipped from the start and the empty one from the end. The empty layer
        // must come first because ImagemDeProgresso treats index 0 as the empty image.
        ClipDrawable p1 = new ClipDrawable(fulld, Gravity.START, ClipDrawable.HORIZONTAL);
        ClipDrawable p2 = new ClipDrawable(emptyd, Gravity.END, ClipDrawable.HORIZONTAL);

        setProgressDrawable(new SSlider.ImagemDeProgresso(
                new Drawable[]{
                        p2
                        , p1
                }));
    }

    /**
     * Returns null if the pair or either of its parts is null. Padding happens only when the
     * Boolean is false and the knob is taller than the track. For example, a track height of 20
     * and a knob of 40 give 10 transparent rows above and 10 below, a height of 40. With an odd
     * gap of 21, integer division gives 10 rows each, so the result is one pixel short. The padded
     * bitmap is passed to Suporte.salvarImagemAlterada under the file name.
     */
    public Bitmap completaBitmapComTransparente(Pair<Bitmap, Boolean> bitmapOriginal, String nomeArquivo){
        if (bitmapOriginal == null || bitmapOriginal.first == null || bitmapOriginal.second == null)
            return null;
        Bitmap retorno = bitmapOriginal.first;
        if (!bitmapOriginal.second) {
            if (altura < alturaKnob){
                //imagem é menor que a altura do knob, é necessário aumentar o seu tamanho verticalmente
                int diferenca = (alturaKnob - altura) / 2;
                int w = retorno.getWidth();
                int h = retorno.getHeight();
                int[] pixels = new int[w * h];
                retorno.getPixels(pixels, 0, retorno.getWidth(), 0, 0, w, h);

                // The array holds diferenca rows of fully transparent pixels at the bitmap's
                // width, used once on top and once at the bottom.
                int[] vertical = new int[retorno.getWidth() * diferenca];
                for (int i = 0; i < vertical.length; i++) {
                    vertical[i] = 0x00000000;
                }

                int[] resultadoVertical = concatenarIntArray(
                        concatenarIntArray(
                                vertical
                                , pixels)
                        , vertical);

                retorno = Bitmap.createBitmap(resultadoVertical, w, h + (diferenca * 2), Bitmap.Config.ARGB_4444);
                suporte.salvarImagemAlterada(nomeArquivo, retorno);
            }
        }
        return retorno;
    }

    /**
     * Returns a new array holding all of a followed by all of b; neither input is changed.
     */
    private int[] concatenarIntArray(int[] a, int[] b){
        int[] resultado = new int[a.length + b.length];
        System.arraycopy(a, 0, resultado, 0, a.length);
        System.arraycopy(b, 0, resultado, a.length, b.length);
        return resultado;
    }

    /**
     * Returns only when joinNumber is null; -1 is still looked up.
     */
    @Override
    public void atualiza() {
        if (joinNumber == null)
            return;

        AtualizacaoAnalogica atualizacao = servicoComponente.buscaAtualizacaoAnalogica(joinNumber);

        if (recebeAtualizacao) {
            final int valorRedefinido = getProgress();
            MapValorSlider mapValorSlider = null;
            // The map entry is shared by every slider on the same join. It is overwritten only
            // when the update's time or value differs, so a repeated call with the same update
            // keeps the remaining time and position saved by an earlier animation and resumes from
            // there.
            if (servicoComponente.getMapValoresSlider().containsKey(String.valueOf(joinNumber))){
                mapValorSlider = (MapValorSlider) servicoComponente.getMapValoresSlider().get(String.valueOf(joinNumber));
                if (atualizacao != null &&
                        (atualizacao.tempo != mapValorSlider.getAtualizacao().tempo || atualizacao.valor != mapValorSlider.getAtualizacao().valor)){
                    mapValorSlider.setAtualizacao(atualizacao);
                    mapValorSlider.setTempoRestante(atualizacao.tempo);
                    mapValorSlider.setValorAtual(valorRedefinido);
                }
            }else if (atualizacao != null){
                mapValorSlider = new MapValorSlider();
                mapValorSlider.setAtualizacao(atualizacao);
                mapValorSlider.setTempoRestante(atualizacao.tempo);
                mapValorSlider.setValorAtual(valorRedefinido);
                servicoComponente.getMapValoresSlider().put(String.valueOf(joinNumber), mapValorSlider);
            }
            MapValorSlider finalMapValor = mapValorSlider;
            if (finalMapValor != null) {
                // This is the same object as finalMapValor. When the new update is null, the
                // animation uses the update that was stored before.
                AtualizacaoAnalogica finalAtualizacao = ((MapValorSlider) servicoComponente.getMapValoresSlider().get(String.valueOf(joinNumber))).getAtualizacao();
                if (Looper.getMainLooper() == Looper.myLooper())
                    atualizarComponente(finalAtualizacao, finalMapValor);
                else {
                    Handler handler = new Handler(getContext().getMainLooper());
                    handler.post(() -> {
                        atualizarComponente(finalAtualizacao, finalMapValor);
                    });
                }
            }
        }
    }

    /**
     * Animates from the map's saved value to the target over the saved remaining milliseconds, or
     * over 0 if that is negative. Nothing animates when the target already equals the progress.
     * Each frame writes the current value and remaining time back to the map. A 1000 ms animation
     * interrupted at 400 ms therefore leaves about 600 ms and the position it had reached for the
     * next call.
     */
    protected void atualizarComponente(AtualizacaoAnalogica atualizacao, MapValorSlider finalMapValorSlider){
        cancelarAnimacao();
        if (atualizacao != null && atualizacao.valor != getProgress()){
            animationSlider = ValueAnimator.ofInt(finalMapValorSlider.getValorAtual(), atualizacao.valor);
            if (animationSlider != null) {
                animationSlider.setDuration(finalMapValorSlider.getTempoRestante() > 0 ? finalMapValorSlider.getTempoRestante() : 0);

                animationSlider.setRepeatCount(0);

                animationSlider.addUpdateListener(animation -> {
                    int valorAtual = (Integer) animation.getAnimatedValue();
                    setProgress(valorAtual);
                    Log.d(TAG, "Atribuindo Valor Atual - " + valorAtual);

                    corrigirValorSlider(valorAtual);

                    long tempoAtual = animationSlider.getDuration() - animation.getCurrentPlayTime();
                    finalMapValorSlider.setTempoRestante((int) tempoAtual);
                    finalMapValorSlider.setValorAtual(valorAtual);
                });
                animationSlider.start();
            }
        }
    }

    private void corrigirValorSlider(int valorAtual){
        // Re-runs the size handling with the current size so the track and thumb are placed again
        // after each animated step; valorAtual is not used.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Leaves the field null, so later calls know that no animation is running.
     */
    private void cancelarAnimacao() {
        if (animationSlider != null) {
            Log.d(TAG, "Cancelando animação");
            animationSlider.cancel();
            animationSlider.removeAllListeners();
            animationSlider = null;
        }
    }

    @Override
    public void limparAnimacoes() {
        // The progress is read before cancelling and set again after, so the slider stays where
        // the animation stopped.
        int valorAtual = getProgress();
        cancelarAnimacao();
        setProgress(valorAtual);
    }

    @Override
    public void estaNoScrollView() {
        // carregarXML resets this flag to false, so this call has effect only if made after
        // loading.
        mEstaEmScrollView = true;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public Integer getJoinNumber() {
        return joinNumber;
    }

    /**
     * The component is unregistered under the old key first, so Suporte stops finding it under the
     * previous join number.
     */
    public void setJoinNumber(int joinNumberNovo) {
        removerJoinNumber();
        this.joinNumber = joinNumberNovo;
        Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), this);
    }

    private void removerJoinNumber(){
        if (joinNumber != null)
            Suporte.getInstancia().removerComponente(String.valueOf(joinNumber), this);
    }
}
