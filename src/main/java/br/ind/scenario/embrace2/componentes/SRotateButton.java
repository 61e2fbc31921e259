/*
 * Shows a rotary knob whose size, images, angle limits and join numbers come from an XML node. A
 * drag turns the drawn image by the change in touch angle around the view's centre. After a 200 ms
 * delay a command goes out: an analog value derived from the angle, or in free-spin mode a
 * true/false pulse on a clockwise or counter-clockwise digital join. Incoming analog values
 * through atualiza are ignored while the knob is touched and for one second after release.
 * Otherwise they animate the knob toward the received angle with a repeating 5 ms timer.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SRotateButton extends AppCompatImageView implements ISuporteXML, IGerenciaCargaDeImagens, IAtualizaComponente {

    /**
     * anguloMinimo and anguloMaximo bound the rotation in degrees when spin is not free. progress
     * is the last value given to setProgress, kept so that a repeated value is skipped.
     */
    private int codigo, anguloMaximo = 0, anguloMinimo = 0,  progress;

    /**
     * A non-null field means a timer is pending; each task nulls its field when it finishes.
     * timerUpdate animates toward a received value, mTimerRecebeAtualizacao re-enables updates
     * after release, and mTimerEnviarComando delays the outgoing command.
     */
    private Timer timerUpdate, mTimerRecebeAtualizacao, mTimerEnviarComando;

    /**
     * recebeAtualizcao gates atualiza. It is cleared on touch down and on every tracked move, and
     * set again by the one-second release timer.
     */
    private boolean temEscala = false, giroLivre = false, recebeAtualizcao;

    /**
     * Sentinel for anguloInicio meaning no drag is being tracked. It is set on release and when a
     * touch starts inside the dead zone, and it is checked on ACTION_MOVE.
     */
    private static final float INVALID_ROTATION = Float.MIN_VALUE;

    /**
     * Static, so setMax on any instance changes the scale for every instance.
     */
    private static int PROGRESS_MAX = Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535;

    //Centro do componente, Sensibilidade, ângulo inicial
    private final PointF mCenter = new PointF(0,0);

    /**
     * anguloKnob is the drawn rotation in degrees, mStepAngulo the most the animation moves it per
     * tick, and sensibilidade the dead-zone radius set in onLayout.
     */
    private float mStepAngulo, anguloKnob =  0, sensibilidade = 0;

    /**
     * Angle of the previous touch point relative to the centre, as returned by getAngle, or
     * INVALID_ROTATION.
     */
    private double anguloInicio =  0;

    /**
     * Created in carregarTamanho only when ShowScale is true, and handed out by getImageViewScale.
     */
    private ImageView imageViewScale = null;
    private String pathImageKnob, pathImageScale, nome;

    /**
     * Sign of the last applied drag step; enviarComando reads it to pick the digital join in
     * free-spin mode.
     */
    private boolean  giroParaEsquerda;

    private Suporte suporte;

    private IServicoComponente servicoComponente;

    /**
     * Initial delay and period, in milliseconds, of the animation timer started by setProgress.
     */
    private static final int TEMPO_UPDATE = 5;

    /**
     * Digital joins for counter-clockwise (E) and clockwise (D) pulses in free-spin mode; both
     * stay -1 until read from the XML.
     */
    private Integer joinNumberE, joinNumberD;

    /**
     * Takes the shared Suporte and service singletons and starts with incoming updates allowed.
     */
    public SRotateButton(Context context)
    {
        super(context);

        suporte = Suporte.getInstancia();

        joinNumberE =-1;

        joinNumberD=-1;

        servicoComponente = ServicoComponente.getInstance();

        recebeAtualizcao = true;
    }

    /**
     * Analog join used when spin is bounded; it stays -1 in free-spin mode.
     */
    private int joinNumber=-1;

    @Override
    public Object carregarXML(Node no) {

        Node node;

        this.codigo =  Integer.parseInt(no.getAttributes().getNamedItem("Code").getNodeValue());

        this.nome = no.getAttributes().getNamedItem("Name").getNodeValue();

        NodeList nodeList = no.getChildNodes();

        for (int i=0;i<nodeList.getLength();i++){

            node = nodeList.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                switch (node.getNodeName())
                {
                    case "Images":
                        // ImageScale is required only when ShowScale is true.
                        this.temEscala = Boolean.parseBoolean(node.getAttributes().getNamedItem("ShowScale").getNodeValue());
                        this.pathImageKnob = node.getAttributes().getNamedItem("ImageKnob").getNodeValue();
                        if(this.temEscala)
                            this.pathImageScale = node.getAttributes().getNamedItem("ImageScale").getNodeValue();
                        break;
                    // carregarTamanho checks temEscala, so the scale view is created only if
                    // Images comes before Parts in the XML.
                    case "Parts":
                        carregarTamanho(node);
                        break;

                    case "Angles":

                        // In bounded mode the knob starts at FirstAngle, and the component is
                        // given to Suporte keyed by its join number as a string.
                        this.giroLivre = Boolean.parseBoolean(node.getAttributes().getNamedItem("FreeSpin").getNodeValue());

                        if(!this.giroLivre) {

                            this.anguloMaximo = Integer.parseInt(node.getAttributes().getNamedItem("LastAngle").getNodeValue());

                            this.anguloMinimo = Integer.parseInt(node.getAttributes().getNamedItem("FirstAngle").getNodeValue());

                            this.anguloKnob = anguloMinimo;

                            this.joinNumber = Integer.valueOf(no.getAttributes().getNamedItem("JoinNumber").getNodeValue());

                            Suporte.getInstancia().adicionarComponente(String.valueOf(this.joinNumber), this);
                        }
                        else{

                            Integer.parseInt(node.getAttributes().getNamedItem("Step").getNodeValue());

                            this.joinNumberE =   Integer.valueOf(no.getAttributes().getNamedItem("CounterClockWiseJoinNumber").getNodeValue());

                            this.joinNumberD =   Integer.valueOf(no.getAttributes().getNamedItem("ClockWiseJoinNumber").getNodeValue());
                        }
                        break;
                }
            }
        }

        // The step is computed after every child has been read, so both angle limits are known.
        if(!this.giroLivre)
            carregarStepAngulo();

        // Layout params exist only once Parts has been processed. Here the cache is called with
        // the flag true, while carregaImagens passes false and applies the result.
        if (getLayoutParams() !=null)
            suporte.recuperaImagemDoCache(this.pathImageKnob, getLayoutParams().height, getLayoutParams().width, true);

        if (this.imageViewScale != null && this.imageViewScale.getLayoutParams() != null && this.pathImageKnob != null)
            suporte.recuperaImagemDoCache(this.pathImageScale, this.imageViewScale.getLayoutParams().height, this.imageViewScale.getLayoutParams().width, true);

        return this;
    }

    @Override
    public void limparAnimacoes() {

    }

    /**
     * Each size and offset is multiplied by the zoom factor and truncated, then written back into
     * the node's attributes. For example, KnobWidth 100 at factor 1.5 becomes 150 in both the
     * layout and the XML, so running this twice on one node scales twice.
     */
    private void carregarTamanho(Node node){

        int tamKnobY = Integer.parseInt(node.getAttributes().getNamedItem("KnobHeight").getNodeValue());
        int tamKnobX = Integer.parseInt(node.getAttributes().getNamedItem("KnobWidth").getNodeValue());
        int TamKnobHeight = (int) (tamKnobY * suporte.getFatorZoomComponentes());
        int TamKnobWidth = (int) (tamKnobX * suporte.getFatorZoomComponentes());

        node.getAttributes().getNamedItem("KnobHeight").setNodeValue(String.valueOf(TamKnobHeight));
        node.getAttributes().getNamedItem("KnobWidth").setNodeValue(String.valueOf(TamKnobWidth));

        int TamScaleHeight = 0;
        int TamScaleWidth = 0;
        if (this.temEscala)
        {
            this.imageViewScale = new ImageView(getContext());

            int tamScaleY = Integer.parseInt(node.getAttributes().getNamedItem("ScaleHeight").getNodeValue());
            int tamScaleX = Integer.parseInt(node.getAttributes().getNamedItem("ScaleWidth").getNodeValue());

            TamScaleHeight = (int) (tamScaleY * suporte.getFatorZoomComponentes());
            TamScaleWidth = (int) (tamScaleX * suporte.getFatorZoomComponentes());

            node.getAttributes().getNamedItem("ScaleWidth").setNodeValue(String.valueOf(TamScaleWidth));
            node.getAttributes().getNamedItem("ScaleHeight").setNodeValue(String.valueOf(TamScaleHeight));

            // lx holds ScaleX and becomes the left margin; ly holds ScaleY and becomes the top
            // margin.
            int lx = Integer.parseInt(node.getAttributes().getNamedItem("ScaleX").getNodeValue());
            int ly = Integer.parseInt(node.getAttributes().getNamedItem("ScaleY").getNodeValue());

            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            lx = (int) (lx * suporte.getFatorZoomComponentes());
            ly = (int) (ly * suporte.getFatorZoomComponentes());

            node.getAttributes().getNamedItem("ScaleY").setNodeValue(String.valueOf(ly));
            node.getAttributes().getNamedItem("ScaleX").setNodeValue(String.valueOf(lx));

            layout.setMargins(lx, ly, 0, 0);

            layout.height = TamScaleHeight;
            layout.width = TamScaleWidth;
            layout.gravity = 0;

            imageViewScale.setLayoutParams(layout);
        }

        // The minimum size is the scale's when either scale dimension exceeds the knob's, and the
        // knob's otherwise. Without a scale both scale sizes stay 0, so the knob's size is used.
        if (TamScaleWidth > TamKnobWidth || TamScaleHeight > TamKnobHeight) {
            setMinimumHeight(TamScaleHeight);
            setMinimumWidth(TamScaleWidth);
        } else {
            setMinimumHeight(TamKnobHeight);
            setMinimumWidth(TamKnobWidth);
        }

        int lx = Integer.parseInt(node.getAttributes().getNamedItem("KnobX").getNodeValue());
        int ly = Integer.parseInt(node.getAttributes().getNamedItem("KnobY").getNodeValue());

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        lx = (int) (lx * suporte.getFatorZoomComponentes());
        ly = (int) (ly * suporte.getFatorZoomComponentes());

        node.getAttributes().getNamedItem("KnobY").setNodeValue(String.valueOf(ly));
        node.getAttributes().getNamedItem("KnobX").setNodeValue(String.valueOf(lx));

        layout.setMargins(lx, ly, 0, 0);

        layout.height = TamKnobHeight;
        layout.width = TamKnobWidth;
        layout.gravity = 0;

        setLayoutParams(layout);

        // For a 120x80 knob the difference is 20, giving 20 px of padding at the top and bottom.
        int paddingDifference = (Math.max(TamKnobHeight, TamKnobWidth) - Math.min(TamKnobHeight, TamKnobWidth)) / 2;
        int paddingLeftRight = 0;
        int paddingTopBottom = 0;
        // Pad the shorter side so the knob is drawn in a square area
        if (TamKnobWidth > TamKnobHeight) {
            paddingTopBottom = paddingDifference;
        } else if (TamKnobHeight > TamKnobWidth) {
            paddingLeftRight = paddingDifference;
        }
        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Centre and dead zone are recomputed only when the bounds change. The divisions are
        // integer, so a 300x270 view gets a centre of (150,135) and sensibilidade 90.
        if (changed) {
            //Ponto centro
            mCenter.x = getWidth() / 2;
            mCenter.y = getHeight() / 2;

            sensibilidade = Math.min(getWidth(), getHeight()) / 3;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated about the centre before the image is drawn, so the bitmap spins
        // while the view bounds stay fixed. save/restore keeps the rotation from reaching later
        // drawing.
        canvas.save();

        //Rotacao do Botão
        canvas.rotate(anguloKnob, mCenter.x, mCenter.y);
        super.onDraw(canvas);

        canvas.restore();
    }

    private double getAngle(float x, float y)
    {
        // Returns degrees in (-180,180] from the positive x axis. Screen y grows downward, so
        // larger angles run clockwise; (0,10) gives 90.
        return Math.toDegrees(Math.atan2(y,x));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // Coordinates are taken relative to the centre. Down, up and tracked moves return true, so
        // the view keeps getting the gesture; other actions return false.
        final float x = motionEvent.getX() - mCenter.x;
        final float y = motionEvent.getY() - mCenter.y;
        boolean retorno = false;
        boolean enviarComando = false;

        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(suporte.getActivityProjeto() != null) {
                suporte.getActivityProjeto().setExisteToqueNaTela(true);
                suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(false, this);
            }

            // A touch within sensibilidade of the centre sets the sentinel, so the moves of that
            // gesture are ignored.
            if(PointF.length(x, y) > sensibilidade)
                anguloInicio = getAngle(x,y);
            else
                anguloInicio = INVALID_ROTATION;

            retorno = true;

            // A running animation is stopped so that received values don't move the knob during
            // the drag.
            if(this.timerUpdate != null) {
                this.timerUpdate.cancel();
                this.timerUpdate = null;
            }

            recebeAtualizcao = false;
            enviarComando = false;

        }
        else
        {
            if(motionEvent.getAction()==MotionEvent.ACTION_UP){

                // Pending timers are cancelled on release; a send still pending is scheduled again
                // below so the final position is transmitted.
                if(mTimerRecebeAtualizacao != null) {
                    mTimerRecebeAtualizacao.cancel();
                    mTimerRecebeAtualizacao = null;
                }

                if(mTimerEnviarComando != null) {
                    mTimerEnviarComando.cancel();
                    mTimerEnviarComando = null;
                    enviarComando = true;
                }

                if(suporte.getActivityProjeto() != null) {
                    suporte.getActivityProjeto().setExisteToqueNaTela(false);
                    suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(true, this);
                }
                anguloInicio= INVALID_ROTATION;

                // The cancel above always leaves this null, so a new one-second timer starts on
                // every release. It restores updates and pulls the latest value.
                if(mTimerRecebeAtualizacao == null) {
                    final Timer timerRecebe = new Timer();
                    mTimerRecebeAtualizacao = timerRecebe;
                    timerRecebe.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerRecebe.cancel();
                            recebeAtualizcao = true;
                            atualiza();
                            mTimerRecebeAtualizacao = null;
                        }
                    }, 1000);
                }
                retorno = true;
            }
            else
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_MOVE && anguloInicio != INVALID_ROTATION)
                {
                    final double angulo = getAngle(x,y);

                    final double anguloFinal;
                    // Both candidates are kept so that the shorter turn is used. From 170 to -170
                    // the interval is -340 and the alternative is 20, so the knob turns +20 across
                    // the ±180 seam instead of -340.
                    final double anguloIntervalo = angulo - anguloInicio;

                    if(anguloIntervalo <0)
                        anguloFinal = anguloIntervalo + 360;
                    else
                        anguloFinal = anguloIntervalo - 360;

                    // The flag follows the value that gets added to anguloKnob.
                    final double anguloAplicado = Math.abs(anguloIntervalo) < Math.abs(anguloFinal) ? anguloIntervalo : anguloFinal;
                    giroParaEsquerda = anguloAplicado < 0;
                    this.anguloKnob += anguloAplicado;

                    invalidate();


                    // The current angle becomes the reference, so each move adds only its own
                    // change.
                    anguloInicio = angulo;

                    // In bounded mode the angle is clamped after every move.
                    if(!this.giroLivre)
                        checarRotacao();

                    retorno = true;

                    recebeAtualizcao = false;
                    enviarComando = true;
                }
            }
        }

        // Nothing is sent in test mode. A new send timer starts only when none is pending, so
        // moves within 200 ms merge into one command that carries the state at the moment it
        // fires.
        if(!suporte.isModoTeste()) {
            if (enviarComando) {
                if (mTimerEnviarComando == null) {
                    final Timer timerEnvio = new Timer();
                    mTimerEnviarComando = timerEnvio;
                    mTimerEnviarComando.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            enviarComando();
                            mTimerEnviarComando = null;
                            timerEnvio.cancel();
                        }
                    }, 200);
                }
            }
        }

        return  retorno;
    }

    private void enviarComando(){
        // Runs on a Timer thread. In free-spin mode it pulses one digital join true then false,
        // chosen by the direction of the last move. In bounded mode it sends the current angle
        // converted by getProgress.
        if(this.giroLivre) {
            if (giroParaEsquerda) {
                servicoComponente.enviarComandoDigital(this.joinNumberE, true);
                servicoComponente.enviarComandoDigital(this.joinNumberE, false);
            } else {
                servicoComponente.enviarComandoDigital(this.joinNumberD, true);
                servicoComponente.enviarComandoDigital(this.joinNumberD, false);
            }
        }else{
            servicoComponente.enviarComandoAnalogico(this.joinNumber, this.getProgress());
        }
    }

    //Checar se o botão atingiu a angulação máxima e se não voltou para a inicial
    private void checarRotacao() {

        if(this.anguloKnob < this.anguloMinimo)
            this.anguloKnob = this.anguloMinimo;
        else if(this.anguloKnob > anguloMaximo)
            this.anguloKnob = this.anguloMaximo;

    }

    @Override
    public void carregaImagens() {

        BitmapDrawable bitMap = null;

        if (this.temEscala && this.imageViewScale != null) {
            bitMap = suporte.recuperaImagemDoCache(this.pathImageScale, this.imageViewScale.getLayoutParams().height, this.imageViewScale.getLayoutParams().width, false);
        }

        if (this.temEscala && this.imageViewScale != null) {
            this.imageViewScale.setImageDrawable(bitMap);
        }

        setImageDrawable(suporte.recuperaImagemDoCache(this.pathImageKnob, getLayoutParams().height, getLayoutParams().width, false));
    }

    @Override
    public void descarregaImagens() {

        // Clears both drawables; carregaImagens sets them again.
        setImageDrawable(null);

        if (this.temEscala && this.imageViewScale != null) {
            this.imageViewScale.setImageDrawable(null);
        }
    }


    private void carregarStepAngulo()
    {
        // In the example of min -135 and max 135, min is not positive, so the range is |135 -
        // (-135)| = 270. A range of 0 is replaced by 1 so the step is never zero. setProgress
        // later overwrites this step.
        float range = 0;

        if(this.anguloMinimo > 0)
            range = (this.anguloMaximo + Math.abs(this.anguloMinimo));

        else
            range = Math.abs(this.anguloMaximo - this.anguloMinimo);

        if(range ==0)
            range = 1;

        this.mStepAngulo = range / PROGRESS_MAX;
    }

    private void updateValor(int valor)
    {
        // Runs as one animation tick on the timer thread, which is why it uses postInvalidate. It
        // moves the knob at most one step toward valor and shortens the last step to land exactly.
        // For example, from 10 toward 25 with step 4 it goes 14, 18, 22, then 25, and the next
        // tick cancels the timer.
        float stepAuxiliar = mStepAngulo;

        if(this.anguloKnob > valor){
            if(this.anguloKnob - stepAuxiliar < valor){
                stepAuxiliar = Math.abs(valor - this.anguloKnob);
            }
            this.anguloKnob -= stepAuxiliar;
        }
        else if(this.anguloKnob < valor){
            if(this.anguloKnob + stepAuxiliar > valor)
                stepAuxiliar = Math.abs(valor - this.anguloKnob);
            this.anguloKnob += stepAuxiliar;
        }
        else{
            this.anguloKnob = valor;
            if(this.timerUpdate !=null) {
                this.timerUpdate.cancel();
                this.timerUpdate = null;
            }
        }
        postInvalidate();
    }


    private int getProgress() {

        // Maps the knob angle to 0..PROGRESS_MAX, e.g. 135° with min 0 and max 270 gives 32767.
        return (int) ((this.anguloKnob - this.anguloMinimo) * PROGRESS_MAX / (this.anguloMaximo - this.anguloMinimo));

    }

    private void setProgress(int progress) {

        // A repeated value is ignored. The step is one hundredth of the distance to the target,
        // truncated and at least 1. A 250° distance gives step 2, reached in about 125 ticks of 5
        // ms; a 50° distance gives 0, which becomes 1. Any running animation is replaced.
        if (this.progress != progress) {

            this.progress = progress;

            final int anguloUpdate = this.anguloMinimo + (int) ((this.anguloMaximo - this.anguloMinimo) / ((float) PROGRESS_MAX) * this.progress);

            this.mStepAngulo = (int)Math.abs(anguloUpdate - this.anguloKnob)/100;

            if(this.mStepAngulo<=0)
                this.mStepAngulo = 1;

            if(this.timerUpdate !=null) {
                this.timerUpdate.cancel();
                this.timerUpdate = null;
            }

            this.timerUpdate = new Timer();
            this.timerUpdate.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateValor(anguloUpdate);
                }
            }, TEMPO_UPDATE, TEMPO_UPDATE);
        }
    }

    @Override
    public void atualiza() {

        // Only bounded mode reacts. Outside test mode, and only while updates are allowed, it
        // fetches the latest analog value for joinNumber; null means nothing changes. In test
        // mode, progress is forced to 1 so that setProgress(0) passes its change check and
        // animates the knob to anguloMinimo.
        if(!this.giroLivre && recebeAtualizcao && !Suporte.getInstancia().isModoTeste()) {

            AtualizacaoAnalogica atualizacaoAtual =  servicoComponente.buscaAtualizacaoAnalogica(this.joinNumber);

            if(atualizacaoAtual != null) {
                setProgress(atualizacaoAtual.valor);
            }
        }
        else if(!this.giroLivre && Suporte.getInstancia().isModoTeste()){
            this.progress = 1;
            setProgress(0);
        }
    }

    public ImageView getImageViewScale() {

        return this.imageViewScale;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public void estaNoScrollView() {

    }


    public void setMax(int max) {
        // Writes the shared static field. A step already computed by carregarStepAngulo is not
        // recalculated.
        PROGRESS_MAX = max;
    }
}
