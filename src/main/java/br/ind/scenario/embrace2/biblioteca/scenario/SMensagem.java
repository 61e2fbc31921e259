/*
 * Shows status messages in two forms: a black top bar with text, an optional spinner and an
 * optional button, placed in a translucent dialog that slides down; or a centered themed dialog
 * with a message and one button. The enum-based show sends each TIPO_MENSAGEM_STATUS to one of the
 * two forms on the main thread, while the String-based show always uses the centered form. Each
 * instance holds at most one dialog of each form in its fields. While a field is non-null, a new
 * top-bar request builds nothing, and a new centered request only replaces the text.
 * removerMensagem, removerDialog and removerTodasMensagens dismiss the dialogs and null the
 * fields, so the next show builds them again. getMensagemSemBloqueioDeTela instead returns the bar
 * as a plain view for the caller to place.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SBotaoLayout;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

public class SMensagem
{
    private static final String TAG = "SMensagem";
    private static final boolean DEBUG = false;
    /**
     * Duration in milliseconds of both the slide-down and the slide-up translate animations.
     */
    private static final int TEMPO_ANIMACAO = 450;
    /**
     * Set by show or getMensagemSemBloqueioDeTela; carregarMensagem needs it, and removerMensagem
     * does nothing while it is still null.
     */
    private Context context;
    /**
     * Translucent dialog that holds the top bar; while non-null, mensagemTopo does not build
     * another bar.
     */
    private DialogScenario dialog;
    private TIPO_MENSAGEM_STATUS tipoMensagem;
    /**
     * Centered dialog; while non-null, later centered requests reuse it and only change its
     * message text.
     */
    private DialogScenario mDialogNovaMensagem;
    /**
     * Container returned by carregarMensagem; the removal paths either animate it upward or detach
     * it from its parent.
     */
    private FrameLayout layoutPrincipal;
    private Resources resource;
    /**
     * Read by carregarMensagem to decide whether the bar gets a button, so it must be stored
     * before the bar is built.
     */
    private View.OnClickListener listenerBotao;
    /**
     * When non-null, DialogScenario passes every key event to it instead of the default Dialog
     * handling.
     */
    private IListenerBotaoFisicos listenerBotaoFisico;
    /**
     * Last text placed in a bar; a MENSAGEM_PERSONALIZADA bar displays this value, so
     * setTextoMensagem has to be called before showing that type.
     */
    private String textoMensagem;
    /**
     * Text view of the current bar, kept so that setTextoMensagem can update it while the bar is
     * visible.
     */
    private TextView texto;
    /**
     * Message view of a centered dialog built from a TIPO_MENSAGEM_STATUS; only that path sets it,
     * and adicionarTextoMensagem appends to it.
     */
    private TextView mTextViewMensagem;

    /**
     * Stores the context, resources and key listener, then builds at once when already on the main
     * thread, or otherwise posts the build to the main looper, because dialogs and views have to
     * be touched on the UI thread.
     */
    public void show(final Context context, final TIPO_MENSAGEM_STATUS tipoMensagem, final android.view.View.OnClickListener listenerBotao, IListenerBotaoFisicos listenerBotaoFisicos, final String textoBotao)
    {
        this.context = context;
        resource = context.getResources();
        listenerBotaoFisico = listenerBotaoFisicos;
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            buildMessage(context, tipoMensagem, listenerBotao, textoBotao);
        } else
        {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> buildMessage(context, tipoMensagem, listenerBotao, textoBotao));
        }
    }

    /**
     * Loading types always use the top bar. Connecting and sending types use the centered dialog
     * only when the active project reports isProjetoGerado, and the top bar otherwise. Every other
     * type uses the centered dialog. For example, CONECTANDO with no active project shows the top
     * bar.
     */
    private void buildMessage(Context context, TIPO_MENSAGEM_STATUS tipoMensagem, View.OnClickListener listenerBotao, String textoBotao) {
        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        switch (tipoMensagem)
        {
            case CARREGANDO_GRUPO:
            case CARREGANDO_PAGINA:
            case CARREGANDO_AMBIENTE:
                mensagemTopo(tipoMensagem, listenerBotao);
                break;
            case ENVIANDO_COMANDO:
            case CONECTANDO:
            case CONECTANDO_APOS_FALHA:
                if (projetoAtivo != null && projetoAtivo.isProjetoGerado())
                {
                    mensagemCentro(context, tipoMensagem, textoBotao, listenerBotao);
                }
                else
                {
                    mensagemTopo(tipoMensagem, listenerBotao);
                }
                break;
            default:
                mensagemCentro(context, tipoMensagem, textoBotao, listenerBotao);
                break;
        }
    }

    /**
     * Posts the build even when called on the main thread, so the dialog appears only after the
     * current task returns; the text is shown exactly as given.
     */
    public void show(final Context context, final String mensagem, final View.OnClickListener listener, IListenerBotaoFisicos listenerBotaoFisicos, final String textoBotao)
    {
        this.context = context;
        resource = context.getResources();
        listenerBotaoFisico = listenerBotaoFisicos;
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> mensagemCentro(context, mensagem, textoBotao, listener));
    }

    /**
     * The fields are updated even when a bar already exists, but in that case nothing is rebuilt,
     * so the visible bar keeps its old text and button.
     */
    private void mensagemTopo(final TIPO_MENSAGEM_STATUS tipoMensagem, android.view.View.OnClickListener listenerBotao)
    {
        this.tipoMensagem = tipoMensagem;
        this.listenerBotao = listenerBotao;

        if (dialog == null)
        {
            // Theme_Translucent gives the window a see-through background, so only the bar itself
            // stands out; FLAG_FORCE_NOT_FULLSCREEN keeps the status bar shown.
            dialog = new DialogScenario(context, android.R.style.Theme_Translucent);
            dialog.setOnShowListener(dialog -> Log.d(TAG, "Mostrando"));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null)
            {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

            // Not cancelable, so the back key and outside touches cannot close the bar; only the
            // removal methods close it.
            dialog.setCancelable(false);

            // Depends on listenerBotao having been set a few lines above, because the button is
            // added only when a listener is present.
            layoutPrincipal = carregarMensagem(tipoMensagem);
            if (dialog != null)
            {
                try
                {
                    dialog.setContentView(layoutPrincipal);
                    dialog.show();
                    // The slide-in starts only once the view is inside the shown dialog. A failure
                    // is only logged and dialog stays set, so later top-bar requests are skipped
                    // until a removal method nulls it.
                    slideDown(layoutPrincipal);
                } catch (Exception e)
                {
                    Log.e("Erro", "Problema ao colocar a mensagem na window");
                }
            }
        }
    }

    /**
     * Builds the dialog once. On later calls only the message text changes, and the button text
     * and listener from the first call stay in place.
     */
    private void mensagemCentro(Context context, TIPO_MENSAGEM_STATUS tipoMensagem, String textoBotao, final View.OnClickListener listener)
    {
        SBotaoLayout botaoOkNovidades = null;
        if (mDialogNovaMensagem == null)
        {
            try
            {
                mDialogNovaMensagem = new DialogScenario(context,
                        (GerenciadorSistema.getInstancia().estaModoDark() ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog));
                mDialogNovaMensagem.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Connecting and sending types use layout_mensagem with its top title cleared.
                // PROJETO_SERA_ATUALIZADO and MODO_TESTE use the OK-button layout, and every other
                // type uses layout_mensagem_modo_teste. Each layout needs textViewMensagem and
                // botaoOkNovidades, or the lookups below fail inside the try block.
                switch (tipoMensagem)
                {
                    case CONECTANDO:
                    case CONECTANDO_APOS_FALHA:
                    case ENVIANDO_COMANDO:
                        mDialogNovaMensagem.setContentView(R.layout.layout_mensagem);
                        TextView titulo = mDialogNovaMensagem.findViewById(R.id.tvTituloTopo);
                        titulo.setText("");
                        break;
                    case PROJETO_SERA_ATUALIZADO:
                    case MODO_TESTE:
                        mDialogNovaMensagem.setContentView(R.layout.layout_mensagem_aviso_botao_ok);
                        break;
                    default:
                        mDialogNovaMensagem.setContentView(R.layout.layout_mensagem_modo_teste);
                        break;
                }

                mDialogNovaMensagem.setCanceledOnTouchOutside(false);
                mTextViewMensagem = mDialogNovaMensagem.findViewById(R.id.textViewMensagem);
                mTextViewMensagem.setText(tipoMensagem.toString(context.getResources()));
                botaoOkNovidades = mDialogNovaMensagem.findViewById(R.id.botaoOkNovidades);
                // textoBotao must not be null; if it is, the exception is caught here and the
                // cancelable setting and click listener are never applied.
                botaoOkNovidades.setText(textoBotao.toUpperCase());
                botaoOkNovidades.setMudarCor(false);
                // With no listener, the dialog can be cancelled and the button simply closes it
                // through removerDialog. With a listener, the dialog cannot be cancelled, so the
                // caller's listener has to close it.
                if (listener == null)
                {
                    mDialogNovaMensagem.setCancelable(true);
                    botaoOkNovidades.setOnClickListener(view -> removerDialog());
                }
                else
                {
                    mDialogNovaMensagem.setCancelable(false);
                    botaoOkNovidades.setOnClickListener(listener);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            TextView textoMensagem = mDialogNovaMensagem.findViewById(R.id.textViewMensagem);
            textoMensagem.setText(tipoMensagem.toString(context.getResources()));
        }

        // Runs for both new and reused dialogs; on the reuse path botaoOkNovidades stays null, so
        // only the message font is applied again.
        try
        {
            mDialogNovaMensagem.show();
            Typeface fonte = Fontes.getFonte(context, "Montserrat-Light");
            mTextViewMensagem.setTypeface(fonte);
            if(botaoOkNovidades != null) botaoOkNovidades.setTypeface(fonte);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same build-once pattern with the fixed OK-button layout, but it does not set
     * mTextViewMensagem, so adicionarTextoMensagem does not affect these dialogs.
     */
    private void mensagemCentro(Context context, String mensagem, String textoBotao, final View.OnClickListener listener)
    {
        if (mDialogNovaMensagem == null)
        {
            try
            {
                mDialogNovaMensagem = new DialogScenario(context,
                        (GerenciadorSistema.getInstancia().estaModoDark() ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog));
                mDialogNovaMensagem.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialogNovaMensagem.setContentView(R.layout.layout_mensagem_aviso_botao_ok);
                mDialogNovaMensagem.setCanceledOnTouchOutside(false);
                final TextView textoMensagem = mDialogNovaMensagem.findViewById(R.id.textViewMensagem);
                textoMensagem.setText(mensagem);
                SBotaoLayout botaoOkNovidades = mDialogNovaMensagem.findViewById(R.id.botaoOkNovidades);
                botaoOkNovidades.setText(textoBotao.toUpperCase());
                botaoOkNovidades.setMudarCor(false);
                if (listener == null)
                {
                    mDialogNovaMensagem.setCancelable(true);
                    botaoOkNovidades.setOnClickListener(view -> removerDialog());
                }
                else
                {
                    mDialogNovaMensagem.setCancelable(false);
                    botaoOkNovidades.setOnClickListener(listener);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            TextView textoMensagem = mDialogNovaMensagem.findViewById(R.id.textViewMensagem);
            textoMensagem.setText(mensagem);
        }

        try
        {
            mDialogNovaMensagem.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the work to the main thread. With comEfeito the bar slides up and slideUP's end
     * callback calls removerDialog; without it, removerDialog runs at once. The centered dialog is
     * always dismissed, and the finally block nulls its field even when a step throws.
     */
    public void removerMensagem(final boolean comEfeito)
    {
        if (context != null)
        {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> {
                try
                {
                    if (layoutPrincipal != null)
                    {
                        if (comEfeito)
                        {
                            slideUP(layoutPrincipal);
                        } else
                        {
                            removerDialog();
                        }
                    }

                    if (mDialogNovaMensagem != null)
                    {
                        mDialogNovaMensagem.dismiss();
                    }

                    // Detaches the container now, except when comEfeito is set and a bar dialog
                    // exists, where the animation end closes the dialog instead. For example,
                    // comEfeito with a bar from getMensagemSemBloqueioDeTela (dialog null)
                    // detaches it immediately.
                    if (layoutPrincipal != null && !(comEfeito && dialog != null))
                        ((ViewGroup) layoutPrincipal.getParent()).removeView(layoutPrincipal);

                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    mDialogNovaMensagem = null;
                }

            });
        }

    }

    /**
     * Dismisses both dialogs and only logs any failure, then nulls both fields regardless, so the
     * next show builds fresh dialogs.
     */
    private void removerDialog()
    {
        try
        {
            if (dialog != null)
            {
                dialog.dismiss();
            }
            if (mDialogNovaMensagem != null)
            {
                mDialogNovaMensagem.dismiss();

            }
        } catch (Exception e)
        {
            Log.e(TAG, "Erro ao dismiss " + e.getMessage());
        }
        dialog = null;
        mDialogNovaMensagem = null;

    }

    /**
     * Builds a transparent container holding a full-width black bar 5 mm tall. The bar has
     * centered text, a spinner on the left when progresso is 1, and a button 10 mm wide on the
     * right when listenerBotao is set. It reads the resource field, so that field must already be
     * assigned.
     */
    private FrameLayout carregarMensagem(final TIPO_MENSAGEM_STATUS tipo)
    {
        Button botao = null;
        int progresso = 0;
        String textoBotao = null;
        String texto = tipo.toString(context.getResources());
        FrameLayout principal = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        params.leftMargin = 0;
        // Converts 5 mm to whole pixels using the display metrics; for example, at an xdpi of 320,
        // 5 × 320 / 25.4 ≈ 62.99, which truncates to 62 px.
        int geral = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 5, context.getResources().getDisplayMetrics());
        params.height = geral;
        principal.setLayoutParams(params);
        principal.setBackgroundColor(Color.BLACK);
        FrameLayout colocarTexto = new FrameLayout(context);
        FrameLayout.LayoutParams paramsTexto = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        colocarTexto.setBackgroundColor(Color.TRANSPARENT);
        colocarTexto.setLayoutParams(paramsTexto);

        // Define o texto do botão e se a barra de progresso é exibida
        switch (tipo)
        {
            case ENVIANDO_COMANDO:
            case CONECTANDO_APOS_FALHA:
            case CONECTANDO:
                progresso = 1;
                textoBotao = resource.getString(R.string.Home);
                break;
            // This is the only branch that turns the spinner off.
            case ACESSO_NEGADO:
                progresso = 0;
                textoBotao = resource.getString(R.string.Home);
                break;
            // The enum's text for this type is empty, so the bar shows the stored textoMensagem
            // instead.
            case MENSAGEM_PERSONALIZADA:
                progresso = 1;
                texto = getTextoMensagem();
                break;
            case CONEXOES_INDISPONIVEIS:
                progresso = 1;
                textoBotao = resource.getString(R.string.Home);
                break;
            case IFSEI_OCUPADA:
                progresso = 1;
                textoBotao = resource.getString(R.string.Cancelar);
                break;
            // Leaves textoBotao null, so any button added below gets no label and a text size of
            // 0.
            default:
                progresso = 1;
                break;
        }

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        params2.height = geral;
        this.texto = new TextView(context);
        // Records the displayed text, which a later MENSAGEM_PERSONALIZADA bar will show.
        textoMensagem = texto;
        this.texto.setText(texto);
        this.texto.setTextColor(Color.WHITE);
        this.texto.setLayoutParams(params2);
        principal.addView(this.texto);

        if (progresso == 1)
        {
            ProgressBarInfinito progressBar = new ProgressBarInfinito(context);
            progressBar.colocarCor(Color.WHITE);
            progressBar.setIndeterminate(true);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.START | Gravity.LEFT;
            params1.height = geral;
            params1.width = geral;
            progressBar.setLayoutParams(params1);
            principal.addView(progressBar);
        }

        // getMensagemSemBloqueioDeTela never sets listenerBotao, so a bar built there reuses
        // whatever listener an earlier mensagemTopo call stored.
        if (listenerBotao != null)
        {
            botao = new Button(context);
            FrameLayout.LayoutParams paramsBotao = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            paramsBotao.gravity = Gravity.END | Gravity.RIGHT;
            int baseBotao = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, context.getResources().getDisplayMetrics());
            paramsBotao.width = baseBotao;
            botao.setLayoutParams(paramsBotao);
            botao.setBackground(resource.getDrawable(R.drawable.botao_mensagem));
            botao.setText(textoBotao);
            float tamanho = 0;
            if (textoBotao != null)
            {
                tamanho = calculaTamanhoDoTexto(paramsBotao.width, textoBotao);
            }
            // Stays 0 when there is no button text; otherwise it is the shrunken size that fits
            // the 10 mm width.
            botao.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanho);
            botao.setTypeface(Fontes.getFonte(context, "Montserrat-Light"));
            botao.setPadding(0, 0, 0, 0);
            botao.setLines(1);
            botao.setOnClickListener(listenerBotao);
            principal.addView(botao);
        }
        colocarTexto.addView(principal);
        return colocarTexto;
    }

    /**
     * Translates the container's children from one own-height above their place down to it over
     * TEMPO_ANIMACAO. The container has a single child, the black bar, so the 0.25 stagger delay
     * has no visible effect.
     */
    private void slideDown(final ViewGroup view)
    {
        view.clearAnimation();
        final AnimationSet slideDown = new AnimationSet(true);
        Animation transAnimation = new TranslateAnimation
                (
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
        transAnimation.setDuration(TEMPO_ANIMACAO);
        transAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
        });
        slideDown.addAnimation(transAnimation);
        LayoutAnimationController controller = new LayoutAnimationController(slideDown, 0.25f);
        view.setLayoutAnimation(controller);
        view.startLayoutAnimation();
    }

    /**
     * Moves the bar up by its own height, and when the animation ends calls removerDialog, which
     * closes any dialogs this instance holds.
     */
    private void slideUP(final ViewGroup view)
    {
        view.clearAnimation();
        final AnimationSet slideUp = new AnimationSet(true);
        Animation transAnimation = new TranslateAnimation
                (
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f
                );
        transAnimation.setDuration(TEMPO_ANIMACAO);
        transAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                removerDialog();
            }
        });
        slideUp.addAnimation(transAnimation);
        LayoutAnimationController controller = new LayoutAnimationController(slideUp, 0.25f);
        view.setLayoutAnimation(controller);
        view.startLayoutAnimation();
    }

    private String getTextoMensagem()
    {
        return textoMensagem;
    }

    /**
     * Stores the text for the next MENSAGEM_PERSONALIZADA bar and, when a bar text view exists,
     * posts the update to that view's thread, so it can be called from any thread.
     */
    public void setTextoMensagem(final String textoMensagem)
    {
        this.textoMensagem = textoMensagem;
        if (texto != null)
        {
            texto.post(() -> texto.setText(SMensagem.this.textoMensagem));
        }
    }

    /**
     * Appends the complement after a space, for example "Conectando" plus "2/3" gives "Conectando
     * 2/3"; it does nothing until a type-based centered dialog has been built.
     */
    public void adicionarTextoMensagem(final String complemento)
    {
        if (mTextViewMensagem != null)
        {
            String textoInicial = mTextViewMensagem.getText().toString();
            mTextViewMensagem.setText(String.format("%s %s", textoInicial, complemento));
        }
    }

    // Reduz o tamanho da fonte até o texto caber na largura informada
    private float calculaTamanhoDoTexto(int width, String texto)
    {
        // Starts from a default TextView's text size and lowers it 1 px at a time while the
        // measured width exceeds the limit. Because the loop measures before decrementing, the
        // result is one pixel below the last size measured; text that already fits keeps the
        // default size.
        Paint paint = new Paint();
        Rect bounds = new Rect();
        TextView t = new TextView(context);
        Typeface tf = t.getTypeface();
        paint.setTypeface(tf);
        float textSize = t.getTextSize();
        paint.setTextSize(textSize);
        paint.getTextBounds(texto, 0, texto.length(), bounds);
        while (bounds.width() > width)
        {
            paint.setTextSize(textSize);
            paint.getTextBounds(texto, 0, texto.length(), bounds);
            textSize--;
        }
        return textSize;
    }

    /**
     * Builds the bar with no dialog, so the screen is not blocked, and starts the slide-down at
     * once. The context and resources are set first because carregarMensagem needs them.
     */
    public FrameLayout getMensagemSemBloqueioDeTela(final TIPO_MENSAGEM_STATUS tipo, Context context)
    {
        this.context = context;
        resource = context.getResources();
        layoutPrincipal = carregarMensagem(tipo);
        slideDown(layoutPrincipal);
        return layoutPrincipal;
    }

    /**
     * Requires an earlier getMensagemSemBloqueioDeTela, since layoutPrincipal must be non-null.
     * The slide-up is posted to the view's thread, and its end callback also closes any dialogs
     * this instance holds.
     */
    public void removerMensagemSemBloqueioDeTela()
    {
        layoutPrincipal.post(() -> slideUP(layoutPrincipal));
    }

    /**
     * Runs on the caller's thread and cancels then dismisses each dialog in its own try block, so
     * a failure on one does not skip the other; layoutPrincipal and texto are left untouched.
     */
    public void removerTodasMensagens()
    {

        try
        {
            if (dialog != null)
            {
                dialog.cancel();
                dialog.dismiss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (mDialogNovaMensagem != null)
            {
                mDialogNovaMensagem.cancel();
                mDialogNovaMensagem.dismiss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        dialog = null;
        mDialogNovaMensagem = null;

    }

    /**
     * Dialog that gives the key listener, when one is set, the final say on every key event,
     * returning the listener's answer instead of the default handling.
     */
    private class DialogScenario extends Dialog
    {

        DialogScenario(Context context)
        {
            super(context);
        }

        DialogScenario(Context context, int theme)
        {
            super(context, theme);
        }

        @Override
        public void onContentChanged()
        {
            super.onContentChanged();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event)
        {
            if (listenerBotaoFisico != null)
                return listenerBotaoFisico.dispatchKeyEvent(event);
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            if (listenerBotaoFisico != null)
                return listenerBotaoFisico.dispatchKeyEvent(event);
            return super.onKeyDown(keyCode, event);
        }
    }

}
