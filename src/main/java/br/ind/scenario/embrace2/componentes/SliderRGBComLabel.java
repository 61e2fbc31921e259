/*
 * Drives a color output spread over three analog join numbers (red, green, blue) plus a mode join,
 * and shows the color read back from them. The main view stacks a label with a settings icon, a
 * saturation slider, a hue slider and a button that leaves the active mode. The icon or a long
 * press opens a dialog with per-channel sliders, mode buttons and parameter sliders. Slider events
 * arrive at mColorHandler as numbered messages, which start periodic sends and pause feedback
 * while a slider moves. Feedback runs atualiza, atualizaFeedBack, atualizaDados, atualizaViews,
 * all through shared CorRGB fields.
 */
package br.ind.scenario.embrace2.componentes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The main layout is built in code in the constructor. The advanced views come from the
 * tela_rgb_avancado layout and are looked up only after the dialog is shown, so they stay null
 * until the first opening.
 */
public class SliderRGBComLabel extends LinearLayoutObservableView implements IComponenteGerado, ISuporteXML,
        IAtualizaComponente, IComponenteLigadoMenu, CopiarColarComponent {

    /**
     * Join numbers start at -1. Every send path returns early for values of zero or below, so a
     * channel whose attribute is absent from the XML is never sent. carregarXML replaces these
     * values.
     */
    protected Integer mJoinNumberRed = -1;
    protected Integer mJoinNumberBlue = -1;
    protected Integer mJoinNumberGreen = -1;
    protected Integer mJoinNumberModo = -1;

    /**
     * Created on the main looper in the constructor and handed to every slider through setHandler.
     * All message codes are handled in its switch.
     */
    @SuppressLint("HandlerLeak")
    private Handler mColorHandler;

    private Label mSLabel;
    private SliderSaturacaoRGB mSliderSaturacao;
    private SliderRGB mSliderRGB;
    private Button mBtnSairModo;

    /**
     * Used both to send commands and to look up the last analog update stored for a join number.
     */
    private IServicoComponente mServicoComponente = ServicoComponente.getInstance();

    /**
     * mCor is the full-strength hue chosen on the hue slider. mCorComSaturacao is that hue scaled
     * by saturation, and it is what every send reads. mCorFeedBack holds the last channel values
     * read from the service. Feedback overwrites mCorComSaturacao only while mRecebeAtualizacao is
     * true.
     */
    private CorRGB mCor = new CorRGB();
    private CorRGB mCorComSaturacao = new CorRGB();
    private CorRGB mCorFeedBack = new CorRGB();

    /**
     * Last mode read from the mode join. Starting at -1 makes the first reading count as a change
     * in atualizaFeedBack. Mode 0 means no mode is active; values above 0 show the exit button and
     * hide the main sliders.
     */
    private int mModo = -1;
    /**
     * Rebuilt on every opening of the advanced screen by createModoAvancadoDialog. The fields
     * below are looked up again from each new dialog.
     */
    private Dialog mDialog;
    private Button mBtnModo1;
    private Button mBtnModo2;
    private Button mBtnModo3;
    private Button mBtnModo4;
    private Button mBtnModo5;

    /**
     * These views are found inside the dialog. They stay null until it is first shown and keep
     * their last references after it closes, so every use checks them for null.
     */
    private SliderRGB mSliderRed;
    private SliderRGB mSliderGreen;
    private SliderRGB mSliderBlue;
    private SliderParametroModoRGB mSliderParam1;
    private SliderParametroModoRGB mSliderParam2;
    private SliderParametroModoRGB mSliderParam3;
    private ConstraintLayout clModoOff;
    private ConstraintLayout clModoOn;
    private TextView mTextViewParam3;

    /**
     * mTimerAtualizaDados delays feedback refresh in atualiza. mTimerEnviaValor repeats sends
     * while a slider moves. mTimerRecebeAtualizacao turns feedback back on 2000 ms after the
     * slider stops.
     */
    private Timer mTimerAtualizaDados;
    private Timer mTimerEnviaValor;
    private Timer mTimerRecebeAtualizacao;

    /**
     * Set by the dialog's channel and parameter listeners. The dismiss listener copies the edited
     * color back to the main sliders only when this is true.
     */
    private boolean mEditouAvancado = false;

    /**
     * False from the start of a drag until 2000 ms after it ends. During that window atualiza and
     * atualizaDados skip copying feedback, so incoming values don't move the slider under the
     * finger.
     */
    private boolean mRecebeAtualizacao = true;
    /**
     * Title shown at the top of the dialog, upper-cased there; null shows an empty title.
     */
    private String mNomeAmbiente;

    public SliderRGBComLabel(@NonNull Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        // Codes come in groups of four. Codes 1-4 lock and unlock the saturation slider, 5-8 the
        // hue slider, 9-12 the other dialog channel sliders and 13-16 the other parameter sliders.
        // In each group: the first code starts 200 ms repeated sends and pauses feedback; the
        // second stops them and sends the final color once; the third sends once; the fourth only
        // stops. For codes 9-16, msg.obj carries the channel tag string.
        mColorHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // A null channel makes the periodic send cover all three channels.
                        ligarTimerEnviaValor(null);
                        mSliderSaturacao.setEnabled(false);

                        // Durante o arraste não recebe atualização
                        pararTimerReceber();
                        break;
                    case 2:
                        // The repeat stops first, and the color is sent once more 200 ms later.
                        // This way a position reached after the last periodic tick still goes out.
                        pararEnvio();
                        enviaUltimoValor();
                        mSliderSaturacao.setEnabled(true);
                        break;
                    case 3:
                        // A single immediate send of all three channels, with no timer involved.
                        enviaComando(mCorComSaturacao.red, mCorComSaturacao.green, mCorComSaturacao.blue);
                        break;
                    case 4:
                        // Stops sending without a final send. pararEnvio still schedules feedback
                        // to resume after 2000 ms.
                        pararEnvio();
                        mSliderSaturacao.setEnabled(true);
                        break;
                    case 5:
                        ligarTimerEnviaValor(null);
                        mSliderRGB.setEnabled(false);

                        pararTimerReceber();
                        break;
                    case 6:
                        pararEnvio();
                        enviaUltimoValor();
                        mSliderRGB.setEnabled(true);
                        break;
                    case 7:
                        enviaComando(mCorComSaturacao.red, mCorComSaturacao.green, mCorComSaturacao.blue);
                        break;
                    case 8:
                        pararEnvio();
                        mSliderRGB.setEnabled(true);
                        break;
                    case 9:            // Desabilita os demais sliders RGB ao iniciar o movimento
                        String canalRGB = (String) msg.obj;
                        ligarTimerEnviaValor(canalRGB);
                        enableAnothersRGB(canalRGB, false);

                        pararTimerReceber();
                        break;
                    case 10:
                        pararEnvio();
                        enviaUltimoValor();
                        enableAnothersRGB((String) msg.obj, true);
                        break;
                    case 11:
                        // canalRGB is the variable declared in case 9, because all cases share one
                        // switch scope.
                        canalRGB = (String) msg.obj;
                        enviaComando(canalRGB);
                        break;
                    case 12:       // Habilita os demais sliders RGB
                        pararEnvio();
                        enableAnothersRGB((String) msg.obj, true);
                        break;
                    case 13:
                        // Parameter sliders use the same tag strings as the channel sliders, so
                        // the same channel-based send applies to them.
                        String canalParam = (String) msg.obj;
                        ligarTimerEnviaValor(canalParam);

                        enableAnothersParam(canalParam, false);
                        pararTimerReceber();
                        break;
                    case 14:
                        pararEnvio();
                        enviaUltimoValor();
                        enableAnothersParam((String) msg.obj, true);
                        break;
                    case 15:
                        canalParam = (String) msg.obj;
                        enviaComando(canalParam);
                        break;
                    case 16:
                        pararEnvio();
                        enableAnothersParam((String) msg.obj, true);
                        break;
                }
            }

            // Every stop path goes through here, so feedback stays paused for the drag plus the
            // 2000 ms resume delay.
            private void pararEnvio() {
                if (mTimerEnviaValor != null) {
                    mTimerEnviaValor.cancel();
                }
                recebeAtualizacao();
            }

            // Cancelling a pending resume matters when a new drag starts within 2000 ms of the
            // previous one. Without it, the old timer would set mRecebeAtualizacao back to true in
            // the middle of the new drag.
            private void pararTimerReceber() {
                if (mTimerRecebeAtualizacao != null) {
                    mTimerRecebeAtualizacao.cancel();
                }
                mRecebeAtualizacao = false;
            }

            private void enviaComando(int red, int green, int blue) {
                enviaComandoRed(red);
                enviaComandoGreen(green);
                enviaComandoBlue(blue);
            }

            // The tag is compared with the string resources tagRed, tagGreen and tagBlue. A null
            // or unmatched tag sends nothing.
            private void enviaComando(String canal) {
                if (canal == null) {
                    return;
                }

                if (canal.equals(context.getString(R.string.tagRed))) {
                    enviaComandoRed(mCorComSaturacao.red);
                } else if (canal.equals(context.getString(R.string.tagGreen))) {
                    enviaComandoGreen(mCorComSaturacao.green);
                } else if (canal.equals(context.getString(R.string.tagBlue))) {
                    enviaComandoBlue(mCorComSaturacao.blue);
                }
            }

            // Observers are notified just before the send. A join of zero or less skips both the
            // notification and the send.
            private void enviaComandoRed(int valor) {
                if (mJoinNumberRed <= 0) {
                    return;
                }
                notifyViewObservers();

                mServicoComponente.enviarComandoRGB(mJoinNumberRed, valor);
            }

            private void enviaComandoGreen(int valor) {
                if (mJoinNumberGreen <= 0) {
                    return;
                }
                notifyViewObservers();

                mServicoComponente.enviarComandoRGB(mJoinNumberGreen, valor);
            }

            private void enviaComandoBlue(int valor) {
                if (mJoinNumberBlue <= 0) {
                    return;
                }
                notifyViewObservers();

                mServicoComponente.enviarComandoRGB(mJoinNumberBlue, valor);
            }

            // Any running repeat is cancelled first, so only one sender exists at a time. The task
            // reads mCorComSaturacao on each tick, on the Timer's own thread, so the value sent
            // follows the latest slider change with up to about 200 ms of lag. A one-second drag
            // therefore sends roughly five times.
            private void ligarTimerEnviaValor(String canal) {
                if (mTimerEnviaValor != null) {
                    mTimerEnviaValor.cancel();
                }
                mTimerEnviaValor = new Timer();

                mTimerEnviaValor.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        if (canal == null) {
                            int red = mCorComSaturacao.red;
                            int green = mCorComSaturacao.green;
                            int blue = mCorComSaturacao.blue;
                            enviaComando(red, green, blue);
                        } else {
                            if (canal.equals(context.getString(R.string.tagRed))) {
                                int red = mCorComSaturacao.red;
                                enviaComandoRed(red);
                            } else if (canal.equals(context.getString(R.string.tagGreen))) {
                                int green = mCorComSaturacao.green;
                                enviaComandoGreen(green);
                            } else if (canal.equals(context.getString(R.string.tagBlue))) {
                                int blue = mCorComSaturacao.blue;
                                enviaComandoBlue(blue);
                            }
                        }
                    }
                }, 200, 200);
            }

            // Uses a fresh one-shot Timer on each call. The task cancels its own Timer after
            // sending, which ends that timer's thread.
            private void enviaUltimoValor() {
                Timer timerUltimoValor = new Timer();
                timerUltimoValor.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        int red = mCorComSaturacao.red;
                        int green = mCorComSaturacao.green;
                        int blue = mCorComSaturacao.blue;
                        enviaComando(red, green, blue);
                        timerUltimoValor.cancel();
                    }
                }, 200);
            }

            // After 2000 ms this sets mRecebeAtualizacao back to true and posts atualizaDados to
            // the main looper. The task runs on the Timer's thread, and atualizaDados touches the
            // label directly.
            private void recebeAtualizacao() {
                mTimerRecebeAtualizacao = new Timer();

                mTimerRecebeAtualizacao.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mRecebeAtualizacao = true;
                        Handler handler = new Handler(getContext().getMainLooper());
                        handler.post(() -> atualizaDados());
                    }
                }, 2000);
            }

            // Sets the enabled state of the two channel sliders other than the tagged one. For
            // example, tagGreen changes the red and blue sliders and leaves green alone.
            private void enableAnothersRGB(String canal, boolean habilitar) {
                if (canal == null) {
                    return;
                }

                if (canal.equals(context.getString(R.string.tagRed))) {
                    if (mSliderGreen != null) {
                        mSliderGreen.setEnabled(habilitar);
                    }
                    if (mSliderBlue != null) {
                        mSliderBlue.setEnabled(habilitar);
                    }
                } else if (canal.equals(context.getString(R.string.tagGreen))) {
                    if (mSliderRed != null) {
                        mSliderRed.setEnabled(habilitar);
                    }
                    if (mSliderBlue != null) {
                        mSliderBlue.setEnabled(habilitar);
                    }
                } else if (canal.equals(context.getString(R.string.tagBlue))) {
                    if (mSliderRed != null) {
                        mSliderRed.setEnabled(habilitar);
                    }
                    if (mSliderGreen != null) {
                        mSliderGreen.setEnabled(habilitar);
                    }
                }
            }

            // tagRed stands for mSliderParam1, tagGreen for mSliderParam2 and tagBlue for
            // mSliderParam3. Each branch changes the other two parameter sliders.
            private void enableAnothersParam(String tag, boolean habilitar) {
                if (tag == null) {
                    return;
                }

                if (tag.equals(context.getString(R.string.tagRed))) {
                    if (mSliderParam2 != null) {
                        mSliderParam2.setEnabled(habilitar);
                    }
                    if (mSliderParam3 != null) {
                        mSliderParam3.setEnabled(habilitar);
                    }
                } else if (tag.equals(context.getString(R.string.tagGreen))) {
                    if (mSliderParam1 != null) {
                        mSliderParam1.setEnabled(habilitar);
                    }
                    if (mSliderParam3 != null) {
                        mSliderParam3.setEnabled(habilitar);
                    }
                } else if (tag.equals(context.getString(R.string.tagBlue))) {
                    if (mSliderParam1 != null) {
                        mSliderParam1.setEnabled(habilitar);
                    }
                    if (mSliderParam2 != null) {
                        mSliderParam2.setEnabled(habilitar);
                    }
                }
            }

        };


        // Header row holding the label, with the settings icon pinned to the top-end corner of the
        // row.
        ConstraintLayout constraintLayout = new ConstraintLayout(context);

        mSLabel = new Label(context);

        ImageView ivSettings = new ImageView(context);
        ivSettings.setImageDrawable(context.getDrawable(R.drawable.ic_settings));
        // Tinted black only outside dark mode; in dark mode the drawable keeps its own color.
        if(!GerenciadorSistema.getInstancia().estaModoDark()) {
            ivSettings.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
        ivSettings.setOnClickListener(v -> showModoAvancado());


        mSliderSaturacao = new SliderSaturacaoRGB(context);
        // Changes only the saturation: the hue in mCor stays, and mCorComSaturacao becomes that
        // hue scaled by progress. Black is first replaced with white, because scaling black yields
        // black at every progress.
        mSliderSaturacao.setListener(progress -> {
            // Se a cor é black, muda para white
            if(mCor.getColor() == Color.BLACK) {
                mCor.setCor(Color.WHITE);
            }

            int corComSaturacao = getColorWithSaturation(mCor.getColor(), progress);
            mCorComSaturacao.setCor(corComSaturacao);

            atualizaCorPreview(corComSaturacao);
        });
        mSliderSaturacao.setHandler(mColorHandler);


        mSliderRGB = new SliderRGB(context);
        // A new hue keeps the current saturation. The saturation track is recolored, and the sent
        // color is recomputed from the new hue and the saturation slider's current progress.
        mSliderRGB.setListener((tag, color) -> {
            mCor.setCor(color);

            mSliderSaturacao.alterarCorTrack(color);

            int corComSaturacao = getColorWithSaturation(color, mSliderSaturacao.getProgress());
            mCorComSaturacao.setCor(corComSaturacao);

            atualizaCorPreview(corComSaturacao);
        });
        mSliderRGB.setHandler(mColorHandler);



        mSliderRGB.setPadding(0,0, 0, 0);

        mSLabel.setPadding(0,20, 0, 20);
        mSLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        mSLabel.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));


        mSliderSaturacao.setPadding(0,0, 0, 20);
        mSliderSaturacao.setLarguraSlider(10);

        constraintLayout.setId(View.generateViewId());
        constraintLayout.addView(mSLabel);
        constraintLayout.addView(ivSettings);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivSettings.getLayoutParams();


        layoutParams.endToEnd = constraintLayout.getId();
        layoutParams.topToTop = constraintLayout.getId();

        // The icon is 41 x 21 dp with a 20 dp left padding; each size is converted to pixels for
        // the current screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41f, getResources().getDisplayMetrics());

        layoutParams.height = height;
        layoutParams.width = width;
        ivSettings.setLayoutParams(layoutParams);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());

        ivSettings.setPadding(
                padding,
                0,
                0,
                0
        );


        // Visible only while a mode above 0 is active (see selecionarModo). Clicking it sends mode
        // 0.
        mBtnSairModo = new Button(context);
        mBtnSairModo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        LinearLayout.LayoutParams layoutBtnSairModo = Suporte.layoutParamsComponenteGerado(getContext());
        int heightBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, getResources().getDisplayMetrics());
        layoutBtnSairModo.height = heightBtn;
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        layoutBtnSairModo.topMargin = topMargin;

        mBtnSairModo.setLayoutParams(layoutBtnSairModo);
        mBtnSairModo.setBackgroundResource(R.drawable.button_default_background_press);
        mBtnSairModo.setTextColor(Color.BLACK);
        mBtnSairModo.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        mBtnSairModo.setVisibility(GONE);
        mBtnSairModo.setOnClickListener(v -> enviarModo(0));

        mBtnSairModo.setAllCaps(true);

        addView(constraintLayout);
        addView(mSliderSaturacao);
        addView(mSliderRGB);
        addView(mBtnSairModo);

        // Returns false, so the long click is reported as not handled. The same listener goes on
        // the whole component and on each child view.
        OnLongClickListener onLongClickListener = v -> {
            showModoAvancado();
            return false;
        };
        setOnLongClickListener(onLongClickListener);
        mSLabel.setOnLongClickListener(onLongClickListener);
        mSliderSaturacao.setOnLongClickListener(onLongClickListener);
        mSliderRGB.setOnLongClickListener(onLongClickListener);
        ivSettings.setOnLongClickListener(onLongClickListener);
    }

    /**
     * The preview is the hue slider's ball, painted with the saturated color that is actually
     * sent.
     */
    private void atualizaCorPreview(int cor) {
        mSliderRGB.setBallColor(cor);
    }

    /**
     * Modes go through the analog command path, while colors use enviarComandoRGB. Nothing is sent
     * while the mode join is unset.
     */
    private void enviarModo(int modo) {
        if (mJoinNumberModo <= 0) {
            return;
        }
        notifyViewObservers();
        mServicoComponente.enviarComandoAnalogico(mJoinNumberModo, modo);
    }

    /**
     * Builds a new dialog on each call and resets mEditouAvancado. Tablets get an AlertDialog with
     * the inflated layout; other devices get a full-screen dialog that keeps the screen on. Both
     * are non-cancelable, so they close only through dismiss(), which the back icon calls.
     */
    public void createModoAvancadoDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        mEditouAvancado = false;
        // On close, an edited color is pushed to the main view. atualizaCorSliderRGB restores the
        // hue and getSaturarionProgress restores the saturation. Black is then stored as white in
        // mCor, so the saturation slider has a hue to scale.
        DialogInterface.OnDismissListener onDismissListener = (dialog) -> {
            if (mEditouAvancado) {
                int cor = mCorComSaturacao.getColor();

                mCor.setCor(cor);
                atualizaCorSliderRGB(cor);
                mSliderSaturacao.setProgress(getSaturarionProgress(cor));
                atualizaCorPreview(cor);

                // Se a cor é black, muda para white
                if(cor == Color.BLACK) {
                    mCor.setCor(Color.WHITE);
                }
            }
        };

        if (Suporte.getInstancia().isModoTablet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            View customLayout = inflater.inflate(R.layout.tela_rgb_avancado, null);
            builder.setView(customLayout);

            mDialog = builder.setOnDismissListener(onDismissListener)
                    .setCancelable(false)
                    .create();
        } else {
            mDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mDialog.setContentView(R.layout.tela_rgb_avancado);
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(onDismissListener);

            if(mDialog.getWindow() != null) {
                mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Shows the dialog and then wires up its views. show() comes before the lookups because an
     * AlertDialog installs its content view only when it is shown, so findViewById would find
     * nothing earlier.
     */
    private void showModoAvancado() {
        createModoAvancadoDialog();
        if (mDialog == null) {
            return;
        }
        mDialog.show();

        Typeface fonteRegular = Fontes.getFonte(getContext(), "Montserrat-Regular");

        TextView tvTitulo = mDialog.findViewById(R.id.tvTituloTopo);
        if (tvTitulo != null) {
            tvTitulo.setText(
                    mNomeAmbiente != null ?
                            mNomeAmbiente.toUpperCase() : ""
            );
            tvTitulo.setTypeface(fonteRegular);
        }

        TextView tvNome = mDialog.findViewById(R.id.tvNome);
        if (tvNome != null) {
            tvNome.setText(getContext().getString(R.string.modoAvancado));
        }

        ImageView acaoVoltar = mDialog.findViewById(R.id.acaoVoltar);
        if(acaoVoltar != null) {
            acaoVoltar.setOnClickListener(v -> {
                mDialog.dismiss();
            });
        }

        // Buttons 1 to 5 send modes 0 to 4, matching the mapping in selecionaBotaoModo.
        mBtnModo1 = mDialog.findViewById(R.id.btnModo1);
        if (mBtnModo1 != null) {
            mBtnModo1.setTypeface(fonteRegular);
            mBtnModo1.setOnClickListener(v -> {
                enviarModo(0);
            });
        }

        mBtnModo2 = mDialog.findViewById(R.id.btnModo2);
        if (mBtnModo2 != null) {
            mBtnModo2.setTypeface(fonteRegular);
            mBtnModo2.setOnClickListener(v -> {
                enviarModo(1);
            });
        }
        mBtnModo3 = mDialog.findViewById(R.id.btnModo3);
        if (mBtnModo3 != null) {
            mBtnModo3.setTypeface(fonteRegular);
            mBtnModo3.setOnClickListener(v -> {
                enviarModo(2);
            });
        }

        mBtnModo4 = mDialog.findViewById(R.id.btnModo4);
        if (mBtnModo4 != null) {
            mBtnModo4.setTypeface(fonteRegular);
            mBtnModo4.setOnClickListener(v -> {
                enviarModo(3);
            });
        }

        mBtnModo5 = mDialog.findViewById(R.id.btnModo5);
        if (mBtnModo5 != null) {
            mBtnModo5.setTypeface(fonteRegular);
            mBtnModo5.setOnClickListener(v -> {
                enviarModo(4);
            });
        }

        // Any of these may be null if the layout lacks the id; later uses check for that.
        mSliderRed = mDialog.findViewById(R.id.sliderRed);
        mSliderGreen = mDialog.findViewById(R.id.sliderGreen);
        mSliderBlue = mDialog.findViewById(R.id.sliderBlue);
        mSliderParam1 = mDialog.findViewById(R.id.sliderParam1);
        mSliderParam2 = mDialog.findViewById(R.id.sliderParam2);
        mSliderParam3 = mDialog.findViewById(R.id.sliderParam3);
        clModoOff = mDialog.findViewById(R.id.parametrosModoOff);
        clModoOn = mDialog.findViewById(R.id.parametrosModoOn);


        TextView tvRed = mDialog.findViewById(R.id.tvRed);
        if (tvRed != null) {
            tvRed.setTypeface(fonteRegular);
        }

        TextView tvGreen = mDialog.findViewById(R.id.tvGreen);
        if (tvGreen != null) {
            tvGreen.setTypeface(fonteRegular);
        }

        TextView tvBlue = mDialog.findViewById(R.id.tvBlue);
        if (tvBlue != null) {
            tvBlue.setTypeface(fonteRegular);
        }

        TextView tvParam1 = mDialog.findViewById(R.id.tvParam1);
        if (tvParam1 != null) {
            tvParam1.setTypeface(fonteRegular);
        }

        TextView tvParam2 = mDialog.findViewById(R.id.tvParam2);
        if (tvParam2 != null) {
            tvParam2.setTypeface(fonteRegular);
        }

        mTextViewParam3 = mDialog.findViewById(R.id.tvParam3);
        if (mTextViewParam3 != null) {
            mTextViewParam3.setTypeface(fonteRegular);
        }


        // Each channel slider writes only its own channel, taken from the color it reports and
        // chosen by the slider's tag. Then every track is redrawn as a gradient from 0 to 255 in
        // its own channel, with the other two fixed. For example, with green 100 and blue 50 the
        // red track runs from (0,100,50) to (255,100,50).
        SeekBarRGB.OnColorChangeListener onColorChangeListener = (slider, color) -> {
            mEditouAvancado = true;

            if (getContext().getString(R.string.tagRed).equals(slider.getTag())) {
                mCorComSaturacao.red = Color.red(color);
            } else if (getContext().getString(R.string.tagGreen).equals(slider.getTag())) {
                mCorComSaturacao.green = Color.green(color);
            } else if (getContext().getString(R.string.tagBlue).equals(slider.getTag())) {
                mCorComSaturacao.blue = Color.blue(color);
            }

            // atualiza as cores das demais barras
            if(mSliderRed != null) {
                mSliderRed.setColorSeeds(
                        new int[] {
                                Color.rgb(0, mCorComSaturacao.green, mCorComSaturacao.blue),
                                Color.rgb(255, mCorComSaturacao.green, mCorComSaturacao.blue)
                        }
                );

            }

            if(mSliderGreen != null) {
                mSliderGreen.setColorSeeds(
                        new int[] {
                                Color.rgb(mCorComSaturacao.red, 0, mCorComSaturacao.blue),
                                Color.rgb(mCorComSaturacao.red, 255, mCorComSaturacao.blue)
                        }
                );
            }

            if(mSliderBlue != null) {
                mSliderBlue.setColorSeeds(
                        new int[] {
                                Color.rgb(mCorComSaturacao.red, mCorComSaturacao.green,0),
                                Color.rgb(mCorComSaturacao.red, mCorComSaturacao.green,255)
                        }
                );
            }

        };

        // Each channel slider gets the shared handler, the listener, its gradient, and the current
        // sent color as its starting position.
        if (mSliderRed != null) {
            mSliderRed.setHandler(mColorHandler);
            mSliderRed.setListener(onColorChangeListener);
            mSliderRed.setColorSeeds(
                    new int[] {
                            Color.rgb(0, mCorComSaturacao.green, mCorComSaturacao.blue),
                            Color.rgb(255, mCorComSaturacao.green, mCorComSaturacao.blue)
                    }
            );
            mSliderRed.setColor(mCorComSaturacao.getColor());

        }
        if (mSliderGreen != null) {
            mSliderGreen.setHandler(mColorHandler);
            mSliderGreen.setListener(onColorChangeListener);
            mSliderGreen.setColorSeeds(
                    new int[] {
                            Color.rgb(mCorComSaturacao.red, 0, mCorComSaturacao.blue),
                            Color.rgb(mCorComSaturacao.red, 255, mCorComSaturacao.blue)
                    }
            );
            mSliderGreen.setColor(mCorComSaturacao.getColor());
        }
        if (mSliderBlue != null) {
            mSliderBlue.setHandler(mColorHandler);
            mSliderBlue.setListener(onColorChangeListener);
            mSliderBlue.setColorSeeds(
                    new int[] {
                            Color.rgb(mCorComSaturacao.red, mCorComSaturacao.green,0),
                            Color.rgb(mCorComSaturacao.red, mCorComSaturacao.green,255)
                    }
            );
            mSliderBlue.setColor(mCorComSaturacao.getColor());
        }



        // Parameter sliders run from 0 to 100 and are stored as 0-255 channel values. Progress 50
        // becomes round(127.5) = 128, and getParamProgressFromColor turns 128 back into
        // round(50.2) = 50.
        SliderParametroModoRGB.OnValueChangeListener onParamChangeListener = (tag, progress) -> {
            // atualiza a flag
            mEditouAvancado = true;

            int valor = Math.round(progress * 255f / 100f);

            if (tag.equals(getContext().getString(R.string.tagRed))) {
                mCorComSaturacao.red = valor;
            } else if (tag.equals(getContext().getString(R.string.tagGreen))) {
                mCorComSaturacao.green = valor;
            } else if (tag.equals(getContext().getString(R.string.tagBlue))) {
                mCorComSaturacao.blue = valor;
            }
        };

        if (mSliderParam1 != null) {
            mSliderParam1.setHandler(mColorHandler);
            mSliderParam1.setListener(onParamChangeListener);
            mSliderParam1.setProgress(getParamProgressFromColor(mCorComSaturacao.red));
        }
        if (mSliderParam2 != null) {
            mSliderParam2.setHandler(mColorHandler);
            mSliderParam2.setListener(onParamChangeListener);
            mSliderParam2.setProgress(getParamProgressFromColor(mCorComSaturacao.green));
        }
        if (mSliderParam3 != null) {
            mSliderParam3.setHandler(mColorHandler);
            mSliderParam3.setListener(onParamChangeListener);
            mSliderParam3.setProgress(getParamProgressFromColor(mCorComSaturacao.blue));
        }

        // Loads the latest feedback into the newly found views. It does nothing while a drag is
        // still pausing feedback.
        atualizaDados();


        // Analytics is logged only when a helper has been configured.
        if (Suporte.getInstancia().getAnalyticsHelper() != null) {
            Suporte.getInstancia().getAnalyticsHelper().logOpenAdvancedRGB();
        }
    }

    /**
     * Obtém o valor (de 0 a 100) referente ao progress do slider a partir do valor da cor
     *
     * @param cor Valor entre 0 e 255
     * @return Progress equivalente no slider
     */
    private int getParamProgressFromColor(int cor) {

        // Rounds to the nearest whole number: 255 gives 100, 128 gives 50 and 0 gives 0.
        return Math.round(cor * 100f / 255f);
    }

    /**
     * Obtém a cor com base no RGB e saturação informada
     *
     * @param progress Valor de saturação entre 0 e 100
     */
    private int getColorWithSaturation(int color, int progress) {

        // Obtém as cores
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Converter progresso de 0-100 para 0-1
        float satFactor = (float) progress / 100;

        // Normalizar o maior canal para 255
        int maxChannel = Math.max(Math.max(red, green),  blue);
        // The hue is stretched so its largest channel reaches 255 and then scaled by progress/100,
        // so progress becomes the brightest channel's share of 255. Example: (51,17,0) at progress
        // 50 gives a factor of 0.5 × 255/51 = 2.5, so (127,42,0) after truncation. Black has no
        // largest channel to stretch and stays black at any progress.
        if (maxChannel > 0) {
            float normFactor = 255f / maxChannel;
            satFactor *= normFactor;
        }

        // Multiplicar cada canal pelo fator de saturação
        int finalRed = (int) (red * satFactor);
        int finalGreen = (int) (green * satFactor);
        int finalBlue = (int) (blue * satFactor);

        return Color.rgb(finalRed, finalGreen, finalBlue);
    }

    /**
     * Inverse of getColorWithSaturation: the brightest channel as a percentage of 255. (127,42,0)
     * gives round(49.8) = 50, the progress that produced it.
     */
    private int getSaturarionProgress(int color) {
        // Obter as cores RGB
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Encontrar o maior componente
        int maxChannel = Math.max(Math.max(red, green),  blue);

        // Converter para porcentagem (0-100 escala)
        return Math.round((maxChannel / 255f) * 100);
    }

    @Override
    public void configurarLayout(IDelegateTemplate template) {
        // Only the background is set; the template is not read.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void refreshView() {
        mSliderSaturacao.refreshView();
        mSliderRGB.refreshView();
    }

    /**
     * The label reads its own attributes from the same node first. Each join attribute found sets
     * a channel and registers this component in Suporte under that number, so one component can be
     * registered up to four times. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    @Override
    public Object carregarXML(Node componente) {

        mSLabel.carregarXML(componente);

        NamedNodeMap mapa = componente.getAttributes();

        setSaveEnabled(false);
        if (mapa.getNamedItem("JoinNumber") != null) {
            mJoinNumberRed = Integer.valueOf(mapa.getNamedItem("JoinNumber").getNodeValue());

            Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumberRed), this);
        }

        if (mapa.getNamedItem("JoinNumberG") != null) {
            mJoinNumberGreen = Integer.valueOf(mapa.getNamedItem("JoinNumberG").getNodeValue());

            Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumberGreen), this);
        }

        if (mapa.getNamedItem("JoinNumberB") != null) {
            mJoinNumberBlue = Integer.valueOf(mapa.getNamedItem("JoinNumberB").getNodeValue());

            Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumberBlue), this);
        }

        if (mapa.getNamedItem("JoinNumberModo") != null) {
            mJoinNumberModo = Integer.valueOf(mapa.getNamedItem("JoinNumberModo").getNodeValue());

            Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumberModo), this);
        }

        return this;
    }

    /**
     * Feedback is read on every call, even while a drag pauses updates, so mCorFeedBack is current
     * when they resume. A mode change is applied at once. Otherwise the view refresh waits 500 ms,
     * and a new call within that window restarts the wait, so a burst of three channel updates
     * leads to one refresh.
     */
    @Override
    public void atualiza() {
        boolean modoSelecionado = atualizaFeedBack();

        if (!mRecebeAtualizacao) {
            return;
        }

        if (mTimerAtualizaDados != null) {
            mTimerAtualizaDados.cancel();
        }

        if (!modoSelecionado) {
            mTimerAtualizaDados = new Timer();
            mTimerAtualizaDados.schedule(new TimerTask() {
                @Override
                public void run() {
                    atualizaDados();
                }
            }, 500);
        } else {
            atualizaDados();
        }


    }

    /**
     * Only the mode can make this return true; channel values are copied silently. Joins still at
     * -1 are looked up too, because the checks test only for null. A null lookup leaves the stored
     * channel unchanged.
     */
    private boolean atualizaFeedBack() {

        if (mJoinNumberRed != null) {
            AtualizacaoAnalogica red = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumberRed);
            if(red != null) {
                mCorFeedBack.red = Suporte.getCorDeValorAnalogico(red.valor);
            }
        }

        if (mJoinNumberGreen != null) {
            AtualizacaoAnalogica green = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumberGreen);
            if(green != null) {
                mCorFeedBack.green = Suporte.getCorDeValorAnalogico(green.valor);
            }
        }

        if (mJoinNumberBlue != null) {
            AtualizacaoAnalogica blue = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumberBlue);

            if(blue != null) {
                mCorFeedBack.blue = Suporte.getCorDeValorAnalogico(blue.valor);
            }
        }

        //Modo selecionado
        if (mJoinNumberModo != null) {
            AtualizacaoAnalogica modo = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumberModo);
            // Receiving the same mode again returns false, so only a new mode skips the 500 ms
            // delay.
            if (modo != null && (modo.valor != mModo)) {
                mModo = modo.valor;
                return true;
            }

        }

        return false;
    }

    /**
     * Copies feedback over the sent color, replacing any local edits. The view work is then posted
     * to the main looper, because this can run on a Timer thread (atualiza's delay and
     * recebeAtualizacao).
     */
    private void atualizaDados() {

        if (!mRecebeAtualizacao) {
            return;
        }

        // Atualiza o label
        if(mSLabel != null) {
            mSLabel.atualiza();
        }

        // Atualiza as cores e modo
        mCorComSaturacao.red = mCorFeedBack.red;
        mCorComSaturacao.green = mCorFeedBack.green;
        mCorComSaturacao.blue = mCorFeedBack.blue;

        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(() -> {
            // Order inside the post: dialog panels first, then main-view visibility, sliders and
            // finally the pressed mode button.
            selecionarParametrosModo(mModo);
            selecionarModo(mModo);
            atualizaViews(mCorComSaturacao.getColor());
            selecionaBotaoModo(mModo);
        });
    }

    /**
     * Atualiza os sliders conforme a cor passada como parâmetro
     *
     * @param cor Cor a ser atualizada
     */
    private void atualizaViews(int cor) {

        // Every track and position is set from mCorComSaturacao. When called from atualizaDados,
        // cor is that same color.
        if (mSliderRed != null) {
            mSliderRed.setColorSeeds(
                    new int[] {
                            Color.rgb(0, mCorComSaturacao.green, mCorComSaturacao.blue),
                            Color.rgb(255, mCorComSaturacao.green, mCorComSaturacao.blue)
                    }
            );
            mSliderRed.setColor(cor);
        }

        if (mSliderGreen != null) {
            mSliderGreen.setColorSeeds(
                    new int[] {
                            Color.rgb(mCorComSaturacao.red, 0, mCorComSaturacao.blue),
                            Color.rgb(mCorComSaturacao.red, 255, mCorComSaturacao.blue)
                    }
            );
            mSliderGreen.setColor(cor);
        }

        if (mSliderBlue != null) {
            mSliderBlue.setColorSeeds(
                    new int[] {
                            Color.rgb(mCorComSaturacao.red, mCorComSaturacao.green,0),
                            Color.rgb(mCorComSaturacao.red, mCorComSaturacao.green,255)
                    }
            );
            mSliderBlue.setColor(cor);
        }

        if (mSliderParam1 != null) {
            mSliderParam1.setProgress(getParamProgressFromColor(mCorComSaturacao.red));
        }
        if (mSliderParam2 != null) {
            mSliderParam2.setProgress(getParamProgressFromColor(mCorComSaturacao.green));
        }
        if (mSliderParam3 != null) {
            mSliderParam3.setProgress(getParamProgressFromColor(mCorComSaturacao.blue));
        }

        // Black skips the hue update, because it has no largest channel to stretch to 255. mCor
        // therefore keeps its previous hue.
        if (cor != Color.BLACK) {
            // Obtém a cor antes da saturação para atualização nos modos estáticos
            atualizaCorSliderRGB(cor);
            mCor.setCor(mCorComSaturacao.getColor());


        }

        // The saturation slider gets the brightest channel's share; for example, (127,42,0) sets
        // it to 50.
        mSliderSaturacao.setProgress(getSaturarionProgress(cor));
        atualizaCorPreview(cor);
    }

    /**
     * Altera a cor dos sliders que utilizam saturação, para que a maior posição tenha saturação 100
     *
     * @param cor Cor a ser definida
     */
    private void atualizaCorSliderRGB(int cor) {

        // Stretches the color so its largest channel is 255, which recovers the hue without
        // saturation. (51,17,0) scales by 5 to (255,85,0), and that value sets both the hue slider
        // and the saturation track.
        if (mSliderRGB == null) {
            return;
        }

        // Obtém as cores atuais
        int red = Color.red(cor);
        int green = Color.green(cor);
        int blue = Color.blue(cor);

        // Encontrar o maior componente
        int maxChannel = Math.max(Math.max(red, green),  blue);

        // Calcula o fator de escala para o maior componente atingir 255
        double scaleFactor = 255.0 / (float) maxChannel;

        // Aplica o fator de escala a cada componente
        int scaledRed = (int) (red * scaleFactor);
        int scaledGreen = (int) (green * scaleFactor);
        int scaledBlue = (int) (blue * scaleFactor);

        // Define a nova cor calculada
        mSliderRGB.setColor(scaledRed, scaledGreen, scaledBlue);

        mSliderSaturacao.alterarCorTrack(Color.rgb(scaledRed, scaledGreen, scaledBlue));
    }

    /**
     * Mode 0 or the initial -1 shows the off panel; any mode above 0 shows the on panel. The third
     * parameter is hidden for mode 2. Mode 4 labels it with variacaoIntervalo, and every other
     * mode uses sobreposicao.
     */
    private void selecionarParametrosModo(int modo) {
        if (clModoOff == null || clModoOn == null) {
            return;
        }
        boolean estaLigado = modo > 0;

        clModoOn.setVisibility(estaLigado ? VISIBLE : GONE);
        clModoOff.setVisibility(estaLigado ? GONE : VISIBLE);

        mTextViewParam3.setVisibility(VISIBLE);
        mSliderParam3.setVisibility(VISIBLE);
        if (modo == 2) {
            mTextViewParam3.setVisibility(INVISIBLE);
            mSliderParam3.setVisibility(INVISIBLE);
        } else if (modo == 4) {
            mTextViewParam3.setText(getContext().getString(R.string.variacaoIntervalo));
        } else {
            mTextViewParam3.setText(getContext().getString(R.string.sobreposicao));
        }
    }

    /**
     * Modes 1 to 4 put their name on the exit button; any other mode leaves it empty. Above 0 the
     * button replaces the two main sliders.
     */
    private void selecionarModo(int modo) {

        if (mBtnSairModo == null) {
            return;
        }

        String nome = "";

        switch (modo) {
            case 1:
                nome = getContext().getString(R.string.modo1);
                break;
            case 2:
                nome = getContext().getString(R.string.modo2);
                break;
            case 3:
                nome = getContext().getString(R.string.modo3);
                break;
            case 4:
                nome = getContext().getString(R.string.modo4);
                break;
        }

        mBtnSairModo.setText(nome);

        boolean estaModoOn = modo > 0;
        mBtnSairModo.setVisibility(estaModoOn ? VISIBLE : GONE);
        mSliderSaturacao.setVisibility(estaModoOn ? GONE : VISIBLE);
        mSliderRGB.setVisibility(estaModoOn ? GONE : VISIBLE);
    }

    /**
     * The pressed state marks the current mode: modes 0 to 4 map to buttons 1 to 5, and -1 or an
     * unknown mode leaves all unpressed. All five buttons are required, so nothing happens before
     * the dialog is first shown.
     */
    private void selecionaBotaoModo(int modo) {
        if (mBtnModo1 == null || mBtnModo2 == null || mBtnModo3 == null || mBtnModo4 == null || mBtnModo5 == null) {
            return;
        }
        mBtnModo1.setPressed(false);
        mBtnModo2.setPressed(false);
        mBtnModo3.setPressed(false);
        mBtnModo4.setPressed(false);
        mBtnModo5.setPressed(false);

        Button btnModo = null;
        switch (modo) {
            case 0:
                btnModo = mBtnModo1;
                break;
            case 1:
                btnModo = mBtnModo2;
                break;
            case 2:
                btnModo = mBtnModo3;
                break;
            case 3:
                btnModo = mBtnModo4;
                break;

            case 4:
                btnModo = mBtnModo5;
                break;
        }

        if (btnModo != null) {
            btnModo.setPressed(true);
        }
    }

    /**
     * On means the last feedback color is not pure black; a color such as (0,0,10) still counts as
     * on.
     */
    @Override
    public boolean getEstaLigado() {
        return mCorFeedBack.getColor() != Color.BLACK;
    }

    @Override
    public void limparAnimacoes() {

    }

    @Override
    public String getAdicional() {
        return null;
    }


    /**
     * Informa ao componente que ele está em um scrollview
     */
    @Override
    public void estaNoScrollView() {

    }

    /**
     * The request is also passed to the view three parents up, not only to the direct parent.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);

        getParent().getParent().getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Returns three entries keyed by join number: the red join carries the hue slider's color, the
     * green join the saturation progress and the mode join the current mode. colar reads them back
     * under the same keys.
     */
    @Override
    public List<Pair<Integer, Object>> copiar() {
        return Arrays.asList(
                new Pair<>(mJoinNumberRed, mSliderRGB.getColor()),
                new Pair<>(mJoinNumberGreen, mSliderSaturacao.getProgress()),
                new Pair<>(mJoinNumberModo, mModo));
    }

    /**
     * Matches idOrigem against the same three joins as copiar and applies a value only when it
     * differs. A mode is sent to the device instead of being set locally. Data that is not an
     * Integer ends in false through the ClassCastException.
     */
    @Override
    public boolean colar(int idOrigem, Object data) {

        try {
            int progresso = (int) data;

            if (idOrigem == mJoinNumberRed) {
                if (progresso != mSliderRGB.getColor())
                    mSliderRGB.pasteColor(progresso);

            } else if (idOrigem == mJoinNumberGreen) {
                if (progresso != mSliderSaturacao.getProgress())
                    mSliderSaturacao.pasteProgress(progresso);

            } else if (idOrigem == mJoinNumberModo) {
                if (progresso != mModo)
                    enviarModo(progresso);

            } else {
                return false;
            }
            return true;
        } catch (ClassCastException ignored) {
        }
        return false;
    }

    /**
     * Define o nome do ambiente, para exibi-lo no cabeçalho do modo avançado
     *
     * @param nomeAmbiente Nome do ambiente
     */
    public void setNomeAmbiente(String nomeAmbiente) {
        // Read only when the dialog is shown, so a later change appears at the next opening.
        mNomeAmbiente = nomeAmbiente;
    }

    /**
     * Holds channel values only. setCor drops alpha and getColor always returns an opaque color,
     * so comparisons with Color.BLACK depend on the channels alone.
     */
    static class CorRGB {
        int red = 0;
        int green = 0;
        int blue = 0;

        void setCor(int cor) {
            red = Color.red(cor);
            green = Color.green(cor);
            blue = Color.blue(cor);
        }

        int getColor() {
            return Color.rgb(red, green, blue);
        }
    }
}
