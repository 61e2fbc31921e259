/*
 * Builds a full-screen TV guide view. It has a header with a clock and the guide name, a content
 * area, and a footer with four image buttons that switch between the schedule, favorites and
 * settings panels or exit. All four buttons share one click listener, which reads each button's
 * tag, may put the settings panel behind a password dialog, and then calls mudar. mudar hides
 * every panel, drops panels whose data the settings changed, and shows or lazily creates the
 * chosen one inside the tela container. External callers push database progress, database updates
 * and grade updates into the view, which forwards them only to the panels that are visible.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.CustomRelogioDigital;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.SMensagem;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

/**
 * Hosts the guide screen and keeps the panels in fields between tab switches, so switching back to
 * a tab reuses its view instead of rebuilding it.
 */
public class SVisualGuiaTV extends RelativeLayout {

    /**
     * Button tags are read as strings from each view's tag and parsed to int, so they must parse
     * to one of these four values for mudar to show anything.
     */
    private static final int TAG_BOTAO_PROGRAMACAO = 1;
    private static final int TAG_BOTAO_FAVORITOS = 2;
    private static final int TAG_BOTAO_AJUSTES = 3;
    private static final int TAG_BOTAO_SAIR = 4;

    /**
     * Header and footer heights in dp; init converts them to pixels for the current screen
     * density.
     */
    private static final int ALTURA_CABECALHO = 62;
    private static final int ALTURA_RODAPE = 53;

    private ImageButton botaoProgramacao;
    private ImageButton botaoFavoritos;
    private ImageButton botaoAjustes;
    private ImageButton botaoSair;
    /**
     * The three panels are created lazily on their first selection and stay null until then, or
     * after a settings change drops them.
     */
    private GTVAjustes ajuste;
    private GTVGuiaProgramacao programacao;
    /**
     * Typed as the schedule panel but holds a GTVGuiaFavoritos, which therefore must be assignable
     * to GTVGuiaProgramacao.
     */
    private GTVGuiaProgramacao favorito;
    private RelativeLayout tela;
    private IListenerGuiaTV listener;
    /**
     * Starts at 0, which matches no tag, so the first click on any button always passes the
     * "already selected" check.
     */
    private int tagAtual;
    private IServicoGuiaTV servicoGuiaTV;
    /**
     * Non-null only while the database progress message is attached to this view.
     */
    private SMensagem mensagemDownload;
    /**
     * Cached from the service and refreshed in recebeuAtualizacao; it decides whether progress
     * calls show a message or remove it.
     */
    private boolean bancoAntigo;
    private GTVConfiguracao configuracao;
    private Activity mActivity;

    public SVisualGuiaTV (Context context, IListenerGuiaTV listener, GTVConfiguracao configuracao, Activity activity) {
        super(context);
        this.configuracao = configuracao;
        // The service, the listener and the activity are assigned before init because init reads
        // them and its final performClick already runs mudar.
        servicoGuiaTV = new ServicoGuiaTV(configuracao);
        this.listener  = listener;
        bancoAntigo = servicoGuiaTV.bancoAntigo();
        this.mActivity = activity;
        init();
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        // Com multitouch o evento é interceptado, senão segue o comportamento padrão
        boolean interceptar = false;
        // More than one pointer means a multi-touch gesture, so the parent takes it and children
        // such as the grids never see it.
        if (ev.getPointerCount() > 1) {
            interceptar = true;
        } else {
            interceptar = super.onInterceptTouchEvent(ev);
        }
        return interceptar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so touches do not fall through to views
        // behind the full-screen guide.
        return true;
    }

    private void init() {
        // The listener is notified before any child view exists.
        listener.checarGuiaTV();
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guiatv_principal, null);
        addView(layout);
        RelativeLayout cabecalho  = (RelativeLayout) findViewById(R.id.cabecalho);
        tela  = (RelativeLayout) findViewById(R.id.tela);

        // applyDimension returns pixels despite the variable name, and the cast truncates; at
        // density 2.0, for example, 62 dp becomes 124 px and 53 dp becomes 106 px.
        int alturaEmDpCabecalho = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_CABECALHO, getResources().getDisplayMetrics());
        int alturaEmDpRodape = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_RODAPE, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams pd = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pd.height = alturaEmDpCabecalho;
        cabecalho.setLayoutParams(pd);

        RelativeLayout rodape = (RelativeLayout) findViewById(R.id.rodape);
        RelativeLayout.LayoutParams parametroRodape = (RelativeLayout.LayoutParams) rodape.getLayoutParams();
        parametroRodape.height = alturaEmDpRodape;
        rodape.setBackgroundColor(getContext().getResources().getColor(R.color.cor_toolbar_guia_tv));
        rodape.setLayoutParams(parametroRodape);

        VectorDrawableCompat progroma = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_prog, null);
        VectorDrawableCompat progromaPress = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_prog_press, null);
        VectorDrawableCompat favoritos = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_fav, null);
        VectorDrawableCompat favoritosPress = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_fav_press, null);
        VectorDrawableCompat ajustes = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_ajustes, null);
        VectorDrawableCompat ajustesPress = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_ajustes_press, null);
        VectorDrawableCompat sair = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_sair, null);
        VectorDrawableCompat sairPress = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_menug_sair_press, null);

        // StateListDrawable picks the first entry whose states match, so the plain enabled entry
        // must come last; otherwise every enabled button would show the normal icon even when
        // pressed, focused or selected.
        StateListDrawable listProgramacao = new StateListDrawable();
        listProgramacao.addState(new int[] {android.R.attr.state_pressed}, progromaPress);
        listProgramacao.addState(new int[] {android.R.attr.state_focused}, progromaPress);
        listProgramacao.addState(new int[] {android.R.attr.state_selected}, progromaPress);
        // A selected button shows the pressed icon, and mudar uses setSelected to mark the active
        // tab.
        listProgramacao.addState(new int[] {android.R.attr.state_enabled}, progroma);

        StateListDrawable listFavoritos = new StateListDrawable();
        listFavoritos.addState(new int[]{android.R.attr.state_pressed}, favoritosPress);
        listFavoritos.addState(new int[]{android.R.attr.state_focused}, favoritosPress);
        listFavoritos.addState(new int[]{android.R.attr.state_selected}, favoritosPress);
        listFavoritos.addState(new int[]{android.R.attr.state_enabled}, favoritos);

        StateListDrawable lisAjustes = new StateListDrawable();
        lisAjustes.addState(new int[]{android.R.attr.state_pressed}, ajustesPress);
        lisAjustes.addState(new int[]{android.R.attr.state_focused}, ajustesPress);
        lisAjustes.addState(new int[]{android.R.attr.state_selected}, ajustesPress);
        lisAjustes.addState(new int[]{android.R.attr.state_enabled}, ajustes);

        StateListDrawable listSair = new StateListDrawable();
        listSair.addState(new int[]{android.R.attr.state_pressed}, sairPress);
        listSair.addState(new int[]{android.R.attr.state_focused}, sairPress);
        listSair.addState(new int[]{android.R.attr.state_selected}, sairPress);
        listSair.addState(new int[]{android.R.attr.state_enabled}, sair);

        botaoProgramacao = (ImageButton) findViewById(R.id.botao_programacao);
        botaoProgramacao.setImageDrawable(listProgramacao);
        // The same listener factory serves every button; the click is told apart only by the
        // view's tag.
        botaoProgramacao.setOnClickListener(AbrirProgramacao());

        botaoFavoritos = (ImageButton) findViewById(R.id.botao_favoritos);
        botaoFavoritos.setImageDrawable(listFavoritos);
        botaoFavoritos.setOnClickListener(AbrirProgramacao());

        botaoAjustes = (ImageButton) findViewById(R.id.botao_ajustes);
        botaoAjustes.setImageDrawable(lisAjustes);
        botaoAjustes.setOnClickListener(AbrirProgramacao());

        botaoSair = (ImageButton) findViewById(R.id.botao_sair);
        botaoSair.setImageDrawable(listSair);
        botaoSair.setOnClickListener(AbrirProgramacao());

        tela.setBackgroundColor(getContext().getResources().getColor(R.color.cor_fundo_guia_tv));

        CustomRelogioDigital horaAtual = (CustomRelogioDigital) findViewById(R.id.horaAtual);
        TextView texto = (TextView) findViewById(R.id.textViewAgora);
        horaAtual.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        horaAtual.setTextColor(getContext().getResources().getColor(R.color.branco));
        horaAtual.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Bold"));
        // Touching the clock jumps the grids to the current time.
        horaAtual.setOnTouchListener(clickHoraAgora());

        texto.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        texto.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));

        // Without a guide name the header title view keeps whatever the layout gives it.
        String nomeGuia = configuracao.getNomeDoGuia();
        if (nomeGuia != null) {
            TextView textoNomeGuia = (TextView) findViewById(R.id.nomeGuia);
            textoNomeGuia.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Bold"));
            textoNomeGuia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textoNomeGuia.setMaxLines(1);
            textoNomeGuia.setEllipsize(TextUtils.TruncateAt.END);
            textoNomeGuia.setTextColor(Color.WHITE);
            textoNomeGuia.setText(nomeGuia);
        }

        // When the view has no layout params yet, which is typical while it is still being built,
        // wrap-content params are used.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(layoutParams);

        // Opens the favorites tab first when the service reports any favorites, otherwise the
        // schedule tab; performClick runs the shared listener, and neither tag is password-gated.
        if (servicoGuiaTV.temFavorito()) {
            botaoFavoritos.performClick();
        } else {
            botaoProgramacao.performClick();
        }
    }

    private OnTouchListener clickHoraAgora() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Returning true on ACTION_DOWN is what makes the matching ACTION_UP reach this
                // listener, and the DOWN handler scrolls whichever grids currently exist.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ((TextView)v).setTextColor(Color.WHITE);
                        if(programacao != null){
                            programacao.colocarGridNaHoraAtual();
                        }
                        if(favorito != null){
                            favorito.colocarGridNaHoraAtual();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Context.getColor exists only from API 23; older devices fall back to the
                        // resources lookup.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((TextView) v).setTextColor(getContext().getColor(R.color.branco));
                        }else{
                            ((TextView)v).setTextColor(getResources().getColor(R.color.branco));
                        }
                        break;
                }
                return true;
            }
        };
    }

    private View.OnClickListener AbrirProgramacao() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagBotao = Integer.valueOf((String) v.getTag());
                // Clicking the tab that is already active does nothing; tagAtual only changes
                // inside mudar.
                if (tagAtual != tagBotao) {
                    String senhaGuiaTV = servicoGuiaTV.getSenhaGuiaTV();
                    // Only the settings tab is gated, and only when the service returns a
                    // password; a null password opens settings directly.
                    if(tagBotao == TAG_BOTAO_AJUSTES && senhaGuiaTV != null) {
                        final Dialog dialog = new Dialog(getContext(), R.style.AppThemeDark);
                        dialog.setContentView(R.layout.activity_tela_digitar_senha);
                        Button enviar = (Button) dialog.findViewById(R.id.btnEnviar);
                        Button Cancelar = (Button) dialog.findViewById(R.id.btnCancelar);
                        final EditText editTextSenha = dialog.findViewById(R.id.editTextSenha);
                        enviar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Exact, case-sensitive comparison; on a match the tab switches
                                // before the dialog closes, and on a mismatch the password dialog
                                // stays open behind the error alert.
                                if (editTextSenha.getText().toString().equals(senhaGuiaTV)) {
                                    mudar(v);
                                    dialog.dismiss();
                                } else {
                                    DialogNativo dialogNativo = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                                    dialogNativo.setTitle(getResources().getString(R.string.AcessoRestrito));
                                    dialogNativo.setMessage(getResources().getString(R.string.senhaIncorreta));
                                    dialogNativo.setButtonNeutral(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialogNativo.dismiss();
                                        }
                                    });
                                    dialogNativo.show();
                                }
                            }
                        });

                        // Cancelling leaves tagAtual and the visible panel unchanged, so the
                        // settings button can be tapped again.
                        Cancelar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        View digitarSenha = dialog.findViewById(R.id.rlDigitarSenha);
                        // The helper is given the activity, which the constructor requires for
                        // that reason.
                        Suporte.clicarForaSaiDoTeclado(digitarSenha, mActivity);
                        dialog.show();
                    }else{
                        mudar(v);
                    }
                }
            }
        };
    }

    private void mudar(View v){
        // Parsed again from the clicked view, because this method also runs later from the
        // password dialog.
        tagAtual = Integer.valueOf((String) v.getTag());
        botaoFavoritos.setSelected(false);
        botaoAjustes.setSelected(false);
        botaoSair.setSelected(false);
        botaoProgramacao.setSelected(false);
        boolean salvar = true;

        // Every existing panel is hidden first, so exactly one panel is visible after the switch,
        // or none for an unknown tag or for exit.
        if (programacao != null) {
            programacao.setVisibility(GONE);
        }
        if (favorito != null) {
            favorito.setVisibility(GONE);
        }
        if (ajuste != null) {
            ajuste.setVisibility(GONE);
            // Runs on every tab switch once the settings panel has been created, not only when
            // leaving settings; panels removed here are rebuilt with fresh settings by the switch
            // below.
            GUIATV_TEVE_ALTERACAO tevealteracao = ajuste.teveAlteracao();
            switch (tevealteracao) {
                case TUDO:
                    tela.removeView(programacao);
                    tela.removeView(favorito);
                    programacao = null;
                    favorito = null;
                    break;
                case PROGRAMACAO:
                    tela.removeView(programacao);
                    programacao = null;
                    break;
                case FAVORITOS:
                    tela.removeView(favorito);
                    favorito = null;
                    break;
                case NENHUM:
                    // NENHUM means nothing changed, so the save call is skipped and the cached
                    // panels are kept.
                    salvar = false;
                    break;
            }
            // The save runs after the affected panels are dropped; for TUDO, for example, both
            // guide panels become null and are recreated the next time their tab is chosen.
            if (salvar) {
                ajuste.salvarAlteracoes();
            }
        }

        // Marks the clicked button active, so its state list shows the pressed icon.
        v.setSelected(true);
        switch (tagAtual) {
            case TAG_BOTAO_PROGRAMACAO:
                if (programacao == null) {
                    programacao = new GTVGuiaProgramacao(getContext(), listener, configuracao);
                    tela.addView(programacao);
                } else {
                    programacao.setVisibility(VISIBLE);
                }
                break;
            case TAG_BOTAO_FAVORITOS:
                if (favorito == null) {
                    favorito = new GTVGuiaFavoritos(getContext(), listener, configuracao);
                    tela.addView(favorito);
                } else {
                    favorito.setVisibility(VISIBLE);
                }
                break;
            case TAG_BOTAO_AJUSTES:
                if (ajuste == null) {
                    ajuste = new GTVAjustes(getContext(), listener, configuracao, mActivity);
                    tela.addView(ajuste);
                } else {
                    ajuste.setVisibility(View.VISIBLE);
                }
                break;
            // Exiting notifies the listener, then removes this view's whole hierarchy, buttons
            // included, and clears the shared cache; tagAtual stays at the exit tag.
            case TAG_BOTAO_SAIR:
                if(listener != null) {
                    listener.sairGuiaTV();
                }
                this.removeAllViews();
                Suporte.getInstancia().limparCache();
                break;
        }
    }

    /**
     * Posts to the main looper, so it can be called from a background thread. While the database
     * is old, the first call only attaches the message, and later calls update its text; for the
     * calls 10, 50 and 100, for example, the call with 10 shows the message, 50 sets the text to
     * end in "50%", and 100 sets "100%" and then removes it. Once the field is cleared, a further
     * call starts a new message.
     */
    public void atualizarPorcentagemAtualizacaoBanco(final long porcentagem) {
        if(bancoAntigo) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mensagemDownload != null) {
                        mensagemDownload.setTextoMensagem(getResources().getString(R.string.atualizandoInformacoes) + " " + porcentagem + "%");
                        if (porcentagem >= 100) {
                            mensagemDownload.removerMensagemSemBloqueioDeTela();
                            mensagemDownload = null;
                        }
                    } else {
                        mensagemDownload = new SMensagem();
                        addView(mensagemDownload.getMensagemSemBloqueioDeTela(TIPO_MENSAGEM_STATUS.DOWNLAOD_BANCO_GUIATV, getContext()));
                    }
                }
            });
        }else{
            // Once the database is no longer old, any leftover message is removed; the second null
            // check inside the runnable covers the field changing between the post and the run.
            if(mensagemDownload != null){
                new Handler(getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(mensagemDownload != null){
                            mensagemDownload.removerMensagemSemBloqueioDeTela();
                            mensagemDownload = null;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void recebeuAtualizacao(boolean atualizou) {
        // Refreshes the flag first, so later progress calls remove the message instead of updating
        // it.
        bancoAntigo = servicoGuiaTV.bancoAntigo();
        // Only the visible panels are told about the update; hidden panels keep their current data
        // until they are recreated.
        if(programacao != null && programacao.getVisibility() == VISIBLE){
            programacao.recebeuAtualizacao(atualizou);
        }
        if(favorito != null && favorito.getVisibility() == VISIBLE){
            favorito.recebeuAtualizacao(atualizou);
        }
        if(ajuste != null && ajuste.getVisibility() == VISIBLE){
            ajuste.recebeuAtualizacaoBanco();
        }
    }

    /**
     * Looks for a grade with the same name as the selected one but a higher version; if "A" at
     * version 3 is selected and the list holds "A" at version 4, an update is offered, while an
     * equal version or a different name is ignored.
     */
    public void recebeuAtualizacaoGrades() {
        GTVGrade gradeSelecionada = servicoGuiaTV.getGradeSelecionada();
        if(gradeSelecionada != null){
            boolean temAtualizacao = false;
            List<GTVGrade> todasAsGrades = servicoGuiaTV.getTodasGrades();
            if(todasAsGrades != null) {
                for (GTVGrade grade : todasAsGrades) {
                    if(gradeSelecionada.getNome().equals(grade.getNome()) && grade.getVersao() > gradeSelecionada.getVersao()){
                        temAtualizacao = true;
                        break;
                    }
                }
            }
            if(temAtualizacao){
                // Polls every 10 ms until the schedule panel finishes loading, so the dialog is
                // not shown over a half-loaded grid.
                if (programacao != null) {
                    while(programacao.estaCarregando()){
                        //Esperando a programacao parar de carregar para mostrar o dialog.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                DialogNativo dialogNativo = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                dialogNativo.setTitle(getResources().getString(R.string.atualizacaoDeGrade));
                dialogNativo.setMessage(getResources().getString(R.string.existeAtualizacaoDeGrade));
                // Accepting updates the list and then refreshes the visible panels through
                // recebeuAtualizacao(true).
                dialogNativo.setButtonPositive(getResources().getString(R.string.Sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        servicoGuiaTV.atualizarLista();
                        dialog.dismiss();
                        recebeuAtualizacao(true);
                    }
                });
                // Declining calls deletarGradeSelecionada on the service and leaves the panels as
                // they are.
                dialogNativo.setButtonNegative(getResources().getString(R.string.Nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        servicoGuiaTV.deletarGradeSelecionada();
                        dialog.dismiss();
                    }
                });
                dialogNativo.show();
            }
        }
    }

    /**
     * Forwards only to the two guide panels that exist; the settings panel is not told.
     */
    public void fecharTelas() {
        if (programacao != null) {
            programacao.fecharTelas();
        }
        if (favorito != null) {
            favorito.fecharTelas();
        }
    }
}
