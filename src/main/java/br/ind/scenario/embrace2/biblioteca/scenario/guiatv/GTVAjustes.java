/*
 * Builds the Guia TV settings screen as a RelativeLayout with six tappable rows: send the
 * configuration, receive it, edit favourites, edit the channel grid, set a password and pick a
 * channel grid. Each row's Integer tag routes ACTION_UP in onTouch to an AsyncTask, a child editor
 * view added on top, or a dialog. Receiving runs RecebendoConfiguracaoGuia and then
 * UnzipRecebimento, which either asks the listener to force a database download or rebuilds the
 * database from the plist while showing progress. All of them work through the static
 * servicoGuiaTV and report busy and idle through listener.comecouACarregar/acabouDeCarregar.
 * Changes are recorded in the static teveAlteracao flag, which teveAlteracao() reads once and then
 * clears.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.StringMatcher;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("ViewConstructor")
public class GTVAjustes extends RelativeLayout implements View.OnTouchListener, IListenerEditarGradeCanais{

    private static final String TAG="GTVAjustes";
    private static final int TAG_ENVAIR_CONFIGURACOES=1;
    private static final int TAG_RECEBER_CONFIGURACOES=2;
    private static final int TAG_EDITAR_FAVORITOS=3;
    private static final int TAG_EDITAR_GRADE=4;
    private static final int TAG_DEFINIR_SENHA=5;
    private static final int TAG_SELECIONAR_GRADE_CANAIS=6;
    /**
     * Task that is currently sending; cancelarEnvio cancels it through this field, so it must be
     * set before its dialog's Cancel button can be pressed.
     */
    private EnviarConfiguracaoGuia enviando;
    private IListenerGuiaTV listener;
    /**
     * Task that is currently receiving; cancelarConexao cancels it through this field.
     */
    private RecebendoConfiguracaoGuia recebendo;
    /**
     * Static, so it is shared by every instance and by the inner tasks; each new GTVAjustes
     * replaces it with a service built from its own configuracao.
     */
    private static IServicoGuiaTV servicoGuiaTV;
    private DialogNativo alert;
    /**
     * Set while the grid editor is shown and cleared by fechandoEditarGradeCanais; teveAlteracao()
     * and salvarAlteracoes() consult it only while it is non-null.
     */
    private GTVEditarGradeCanais editarGrade;
    private GTVEditarGradeFavoritos editarFavoritos;
    private GTVConfiguracao configuracao;
    /**
     * Process-wide change flag, also set by the receiving and plist tasks, atualizarLista and
     * recebeuAtualizacaoBanco, and cleared only by the constructor and by teveAlteracao().
     */
    private static boolean teveAlteracao;
    /**
     * Gets the sorted-input index of the first grid for each initial letter, appended by
     * getIndexedCanais; it is never cleared, so repeated openings of the list keep adding to it.
     */
    private List<Integer> dealList= new ArrayList<Integer>();
    private CanaisArrayAdpter listaAdapter;
    private DialogNativo alerta;
    /**
     * Grid that the list dialog highlights and that confirmarSelecao saves; atualizarTexto reloads
     * it from the service, and answering No in the confirmation clears it.
     */
    private GTVGrade gradeSelecionada;
    private AlertDialog alertListaCanais;
    /**
     * Kept as a field because the first Save click stores it and the second Save click, a
     * different lambda, compares against it.
     */
    private String senhaDigitada;
    private TextView textoCanalSelecionado;
    private Context mContext;
    private Activity mActivity;

    public static boolean isTeveAlteracao() {
        return teveAlteracao;
    }

    public static void setTeveAlteracao(boolean teveAlteracao) {
        GTVAjustes.teveAlteracao = teveAlteracao;
    }

    /**
     * All views come from inflating R.layout.guiatv_ajustes into this layout, so every
     * findViewById below depends on the ids in that layout.
     */
    public GTVAjustes(Context context, IListenerGuiaTV listener, GTVConfiguracao configuracao, Activity mActivity) {
        super(context);
        this.listener=listener;
        this.configuracao=configuracao;
        this.mContext=context;
        this.mActivity=mActivity;
        // Resetting the static flag here means a new settings screen starts reporting NENHUM until
        // something changes.
        servicoGuiaTV=new ServicoGuiaTV(configuracao);
        teveAlteracao=false;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guiatv_ajustes,this);

        LinearLayout tabela=findViewById(R.id.tabelaAjustes);
        TextView barra=findViewById(R.id.textoBarraAjustes);
        barra.setTextColor(Color.WHITE);
        barra.setTypeface(Fontes.getFonte(context,"Montserrat-Bold"));

        RelativeLayout rBarra=findViewById(R.id.barra);
        LayoutParams layoutParams=(LayoutParams) rBarra.getLayoutParams();
        layoutParams.height=SuporteGuia.getAltura_barra_px(getResources());
        rBarra.setBackgroundColor(getContext().getResources().getColor(R.color.cor_toolbar_guia_tv));

        // The same LayoutParams instance is later applied to rows 3 to 6 and to every filler row,
        // so they all fill the parent's width and wrap their height.
        LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rBarra.setLayoutParams(layoutParams);
        // Rows 1 and 2 keep their size and style from the layout and only get a routing tag and
        // the touch listener.
        RelativeLayout layout1=findViewById(R.id.ajustesLayoutLinha1);
        layout1.setTag(TAG_ENVAIR_CONFIGURACOES);
        layout1.setOnTouchListener(this);
        RelativeLayout layout2=findViewById(R.id.ajustesLayoutLinha2);
        layout2.setTag(TAG_RECEBER_CONFIGURACOES);
        layout2.setOnTouchListener(this);

        RelativeLayout layout3=findViewById(R.id.ajustesLayoutLinha3);
        layout3.setTag(TAG_EDITAR_FAVORITOS);
        layout3.setMinimumHeight(SuporteGuia.getAltura_linhas_px(getResources()));
        layout3.setGravity(Gravity.CENTER_VERTICAL);
        TextView livre3=findViewById(R.id.ajustesTextoEditarFavoritos);
        layout3.setOnTouchListener(this);
        livre3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        livre3.setTextColor(Color.WHITE);
        livre3.setTypeface(Fontes.getFonte(context,"Montserrat-Light"));
        layout3.setBackgroundColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
        layout3.setLayoutParams(layoutParams2);

        RelativeLayout layout4=findViewById(R.id.ajustesLayoutLinha4);
        layout4.setTag(TAG_EDITAR_GRADE);
        layout4.setMinimumHeight(SuporteGuia.getAltura_linhas_px(getResources()));
        layout4.setGravity(Gravity.CENTER_VERTICAL);
        layout4.setOnTouchListener(this);

        TextView livre4=findViewById(R.id.ajustesTextoEditarGradeCanais);
        livre4.setTypeface(Fontes.getFonte(context,"Montserrat-Light"));
        livre4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        livre4.setTextColor(Color.WHITE);
        layout4.setBackgroundColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
        layout4.setLayoutParams(layoutParams2);

        RelativeLayout layout5=findViewById(R.id.ajustesLayoutLinha5);
        layout5.setTag(TAG_DEFINIR_SENHA);
        layout5.setMinimumHeight(SuporteGuia.getAltura_linhas_px(getResources()));
        layout5.setGravity(Gravity.CENTER_VERTICAL);
        layout5.setOnTouchListener(this);

        TextView livre5=findViewById(R.id.ajustesTextoSenha);
        livre5.setTypeface(Fontes.getFonte(context,"Montserrat-Light"));
        livre5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        livre5.setTextColor(Color.WHITE);
        layout5.setBackgroundColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
        layout5.setLayoutParams(layoutParams2);

        RelativeLayout layout6=findViewById(R.id.ajustesLayoutLinha6);
        layout6.setTag(TAG_SELECIONAR_GRADE_CANAIS);
        layout6.setMinimumHeight(SuporteGuia.getAltura_linhas_px(getResources()));
        layout6.setGravity(Gravity.CENTER_VERTICAL);
        layout6.setOnTouchListener(this);

        TextView livre6=findViewById(R.id.ajustesSelecionarGrade);
        livre6.setTypeface(Fontes.getFonte(context,"Montserrat-Light"));
        livre6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        livre6.setTextColor(Color.WHITE);
        layout6.setBackgroundColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
        layout6.setLayoutParams(layoutParams2);

        textoCanalSelecionado=layout6.findViewById(R.id.ajustesSelecionado);
        textoCanalSelecionado.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        textoCanalSelecionado.setTextColor(getContext().getResources().getColor(R.color.cor_texto_grade_selecionada_guia_tv));
        textoCanalSelecionado.setTypeface(Fontes.getFonte(context,"Montserrat-Light"));

        boolean temGrade=configuracao.achouGrade();
        // Rows 4 and 6 are forced visible only when configuracao.achouGrade() is false; otherwise
        // they keep whatever visibility the layout gives them.
        if(!temGrade){
            layout4.setVisibility(VISIBLE);
            layout6.setVisibility(VISIBLE);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Uses the larger of the two screen sides, so the number of filler rows is the same in
        // portrait and landscape.
        int height = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;

        // Linhas vazias para preencher o restante da tela
        int numeroLinhas = height/SuporteGuia.getAltura_linhas_px(getResources()) - 6;

        // Worked example: with a 1920 px side and 96 px rows, 1920/96 - 6 = 14 filler rows; if the
        // division gives less than 6 the count is negative and the loop adds nothing.
        for(int i=0;i<numeroLinhas;i++){
            TableRow linha=new TableRow(context);
            linha.setBackgroundColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
            linha.setMinimumHeight(SuporteGuia.getAltura_linhas_px(getResources()));
            tabela.addView(linha);
            linha.setLayoutParams(layoutParams2);
        }

        // Shows or hides the "current grid" label under row 6 from the grid the service already
        // has selected.
        atualizarTexto();

    }
    /**
     * Stops the service first and then cancels the task; cancel(true) makes isCancelled() true,
     * which ends the polling loop in RecebendoConfiguracaoGuia and leads to onCancelled instead of
     * onPostExecute, so no unzip step follows.
     */
    private DialogInterface.OnClickListener cancelarConexao() {
        return (dialogInterface, i) -> {
            servicoGuiaTV.cancelarRecebimento();
            recebendo.cancel(true);
        };
    }

    /**
     * Cancels the task and then tells the service to stop sending; the send polling loop exits
     * once isCancelled() returns true.
     */
    private DialogInterface.OnClickListener cancelarEnvio() {
        return (dialogInterface, i) -> {
            enviando.cancel(true);
            servicoGuiaTV.cancelarEnvio();
        };
    }

    /**
     * Reports the most general change seen, in this order of priority: TUDO from the static flag,
     * then PROGRAMACAO from the grid editor, then FAVORITOS from the favourites editor. Reading it
     * clears the static flag, so a second call without new changes returns at most an editor's
     * state.
     */
    public GUIATV_TEVE_ALTERACAO teveAlteracao(){
        GUIATV_TEVE_ALTERACAO enumTeveAlteracao= GUIATV_TEVE_ALTERACAO.NENHUM;

        if(teveAlteracao){
            enumTeveAlteracao=GUIATV_TEVE_ALTERACAO.TUDO;
        }else if(editarGrade!=null && editarGrade.teveAlteracao()){
            enumTeveAlteracao=GUIATV_TEVE_ALTERACAO.PROGRAMACAO;
        }else if (editarFavoritos!=null && editarFavoritos.teveAlteracao()){
            enumTeveAlteracao=GUIATV_TEVE_ALTERACAO.FAVORITOS;
        }
        teveAlteracao=false;
        return enumTeveAlteracao;
    }

    /**
     * Saves only one editor: the grid editor when it exists, the favourites editor only when there
     * is no grid editor.
     */
    public void salvarAlteracoes(){
        if(editarGrade!=null){
            editarGrade.salvarAlteracoes();
        }else if(editarFavoritos!=null){
            editarFavoritos.salvarAlteracoes();
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for ACTION_DOWN and MOVE keeps this view receiving the gesture so that
        // ACTION_UP arrives; the action runs only on ACTION_UP, which returns false.
        if(motionEvent.getAction()==MotionEvent.ACTION_UP){
            // Every view registered with this listener got an Integer tag in the constructor, so
            // the unboxing cast holds for all six rows.
            int tag=(int) view.getTag();
            switch (tag){
                case TAG_ENVAIR_CONFIGURACOES:
                    enviando=new EnviarConfiguracaoGuia();
                    enviando.execute();
                    break;
                case TAG_RECEBER_CONFIGURACOES:
                    recebendo=new RecebendoConfiguracaoGuia();
                    recebendo.execute();
                    break;
                case TAG_EDITAR_FAVORITOS:
                    // A new favourites editor is created and stacked on top of this layout on
                    // every tap, replacing the reference to any earlier one.
                    editarFavoritos=new GTVEditarGradeFavoritos(getContext(),configuracao);
                    addView(editarFavoritos);
                    break;
                case TAG_EDITAR_GRADE:
                    // The grid editor opens only when the service reports the database map exists;
                    // otherwise a dialog whose only button closes it explains that the database
                    // was not found.
                    if(servicoGuiaTV.getExisteBancoHashMap()){
                        editarGrade=new GTVEditarGradeCanais(getContext(),this,configuracao);
                        addView(editarGrade);
                    }else{
                        DialogInterface.OnClickListener cancelar=cancelarPopup();
                        alert = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                        alert.setTitle(getResources().getString(R.string.guiatv));
                        alert.setMessage(getResources().getString(R.string.naoFoiEncontradoBanco));
                        alert.setButtonNeutral(getResources().getString(R.string.Cancelar), cancelar);
                        alert.show();
                    }
                    break;
                case TAG_SELECIONAR_GRADE_CANAIS:
                    List<GTVGrade> lista = servicoGuiaTV.getTodasGrades();
                    // A null list shows the "no grids" alert; a non-null but empty list still
                    // opens the dialog, which is then empty.
                    if (lista != null) {
                        // The listener stays in the loading state until the user presses Cancel
                        // here or confirms a grid in confirmarSelecao.
                        listener.comecouACarregar();
                        FrameLayout frameLayout=(FrameLayout) ((LayoutInflater)getContext().
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guiatv_grade_canais,null);
                        ListView lista_canais = frameLayout.findViewById(R.id.listaCanaisGrade);
                        // Sorts the service's list in place and adds one header item before each
                        // group of names that share an initial letter.
                        List<GTVGrade> indexed_cidades = getIndexedCanais(lista);
                        listaAdapter= new CanaisArrayAdpter(getContext(), R.layout.guiatv_grade_linha, indexed_cidades);
                        lista_canais.setBackgroundColor(Color.WHITE);
                        lista_canais.setAdapter(listaAdapter);
                        lista_canais.setFastScrollEnabled(true);
                        AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
                                GerenciadorSistema.getInstancia().estaModoDark()?R.style.AlertDialogDark:R.style.AlertDialogWhite));
                        builder.setView(frameLayout);
                        // Not cancelable, so the dialog closes only through Cancel or through
                        // confirmarSelecao, which are the places that call acabouDeCarregar.
                        builder.setCancelable(false);
                        builder.setTitle(getResources().getString(R.string.gradesDisponiveis));
                        builder.setNegativeButton(getResources().getString(R.string.Cancelar), (dialogInterface, i) -> {
                            listener.acabouDeCarregar();
                        });

                        alertListaCanais = builder.create();
                        alertListaCanais.show();
                    } else {
                        alerta = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                        alerta.setMessage(getResources().getString(R.string.SemGrades));
                        alerta.setButtonNeutral(getResources().getString(R.string.ok), (dialogInterface, i) -> alerta.dismiss());
                        alerta.show();
                    }
                    break;
                case TAG_DEFINIR_SENHA:
                    final Dialog dialog=new Dialog(getContext(),R.style.AppThemeDark);
                    dialog.setContentView(R.layout.guiatv_cadastrar_senha);
                    Button btnSalvar=dialog.findViewById(R.id.btnSalvar);
                    Button btnCancelar=dialog.findViewById(R.id.btnCancelar);
                    TextView titulo=dialog.findViewById(R.id.textViewSenha);
                    final TextView mensagem=dialog.findViewById(R.id.textViewMensagemSenha);
                    titulo.setText(getContext().getText(R.string.editarCadastrarSenha));
                    mensagem.setText(getContext().getText(R.string.inserirNovaSenha));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mensagem.setTextColor(getContext().getColor(R.color.cor_texto_grade_selecionada_guia_tv));
                    } else {
                        mensagem.setTextColor(getResources().getColor(R.color.cor_texto_grade_selecionada_guia_tv));
                    }
                    final EditText senhas=dialog.findViewById(R.id.editTextSenha);

                    // Two-step flow: the first Save reads the password; an empty entry while a
                    // password is already saved asks whether to store a blank one, and any other
                    // entry switches the message and rebinds Save to a confirmation step that
                    // compares the second entry with senhaDigitada.
                    btnSalvar.setOnClickListener(view1 -> {
                        senhaDigitada=senhas.getText().toString();
                        String senhaSalva = servicoGuiaTV.getSenhaGuiaTV();
                        // Clearing the field means the confirmation step reads a freshly typed
                        // value and not the first entry.
                        senhas.setText(null);
                        // When no password is saved yet, an empty entry still goes to the
                        // confirmation step, where an empty second entry matches and an empty
                        // password is saved.
                        if(senhaDigitada.isEmpty() && senhaSalva!=null){
                            dialog.dismiss();
                            DialogNativo builder=new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                            builder.setTitle(getResources().getString(R.string.AcessoRestrito));
                            builder.setMessage(getResources().getString(R.string.cadastrarSenhaEmBranco));
                            builder.setButtonPositive(getResources().getString(R.string.Sim),(dialogInterface, i) -> {
                                salvarSenha(senhaDigitada);
                                dialogInterface.dismiss();
                            });
                            builder.setButtonNegative(getResources().getString(R.string.Nao),(dialogInterface, i) -> dialogInterface.dismiss());
                            builder.show();
                        }else {
                            // Segunda etapa: confirmar a senha digitada
                            mensagem.setText(getContext().getText(R.string.digiteNovamenteSenha));
                            // Replaces the first-step listener on the same button, so later clicks
                            // only compare; a mismatch leaves the dialog open in this step for
                            // another try.
                            btnSalvar.setOnClickListener(view2 -> {
                                String senhaConfirmada=senhas.getText().toString();
                                if(senhaDigitada.equals(senhaConfirmada)){
                                    confirmacaoSenhaSalvada(senhaDigitada);
                                    dialog.dismiss();
                                }else {
                                    senhaDigitadaErrada();
                                }
                            });
                            // Rebinding Cancel for the second step only dismisses, the same as the
                            // first-step binding.
                            btnCancelar.setOnClickListener(view2 -> dialog.dismiss());
                        }
                    });
                    btnCancelar.setOnClickListener(view1 -> dialog.dismiss());
                    // Touching outside the input area inside the dialog hides the keyboard, using
                    // mActivity.
                    Suporte.clicarForaSaiDoTeclado(dialog.findViewById(R.id.rlCadastrarSenha),mActivity);
                    dialog.show();
                    break;
            }
            return false;

        }else {
            return true;
        }
    }

    /**
     * Leaves the password dialog open so the user can type the confirmation again.
     */
    private void senhaDigitadaErrada() {
        DialogNativo builder=new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
        builder.setTitle(getResources().getString(R.string.cadastrarEditarSenha));
        builder.setMessage(getResources().getString(R.string.senhaNaoConfere));
        builder.setButtonNeutral(getResources().getString(R.string.ok),(dialogInterface, i) -> builder.dismiss());
        builder.show();
    }
    /**
     * Saves first and then shows the success alert.
     */
    private void confirmacaoSenhaSalvada(String senha) {
        salvarSenha(senha);
        DialogNativo builder=new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
        builder.setTitle(getResources().getString(R.string.cadastrarEditarSenha));
        builder.setMessage(getResources().getString(R.string.senhaCadastradaComSucesso));
        builder.setButtonNeutral(getResources().getString(R.string.ok),(dialogInterface, i) -> builder.dismiss());
        builder.show();
    }
    /**
     * Calls acabouDeCarregar as well, even though the password flow never called comecouACarregar.
     */
    private void salvarSenha(String senha){
        servicoGuiaTV.salvarSenha(senha);
        listener.acabouDeCarregar();
    }


    /**
     * Sends the configuration while a ring progress dialog shows text for the service's sending
     * state; Cancel in that dialog runs cancelarEnvio.
     */
    private class EnviarConfiguracaoGuia extends AsyncTask<String,String,String> {
        private DialogNativo mensagem;

        @Override
        protected void onPreExecute() {
            listener.comecouACarregar();
            DialogInterface.OnClickListener cancelar=cancelarEnvio();

            mensagem = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG);
            mensagem.setTitle(getResources().getString(R.string.guiatv));
            mensagem.setMessage(getResources().getString(R.string.aguardandoConexao));
            mensagem.setButtonNeutral(getResources().getString(R.string.Cancelar), cancelar);
            mensagem.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Both service calls return before the polling loop starts, so the loop only watches
            // getEstadoEnvio until it reports FIM or the task is cancelled.
            servicoGuiaTV.prepararArquivoConf();
            servicoGuiaTV.enviarConfiguracaoGuiaTV();

            boolean continuar = true;
            String newText=mensagem.getMessage();
            String oldText = newText;
            GUIATV_ENVIA_CONFIGURACAO estado=null;
            // Polls with no pause between passes. The comparison runs before the state is read
            // into oldText, so text chosen on one pass is published on the following pass, and
            // only while it differs from the text the dialog currently shows.
            while (!isCancelled() && continuar) {
                newText = mensagem.getMessage();
                estado = servicoGuiaTV.getEstadoEnvio();
                if(!oldText.equals(newText)){
                    publishProgress(oldText);
                }
                if (estado != null) {
                    switch (estado) {
                        // OK_ARQ1, OK_ARQ2 and OK_ARQ3 all map to the same "sending data" text.
                        case OK_ARQ1:

                            oldText=getContext().getResources().getString(R.string.enviandoDados);
                            break;
                        case OK_ARQ2:
                            oldText=getContext().getResources().getString(R.string.enviandoDados);
                            break;
                        case OK_ARQ3:
                            oldText=getContext().getResources().getString(R.string.enviandoDados);
                            break;
                        // FIM ends the loop; onPostExecute then dismisses the dialog and clears
                        // the loading state.
                        case FIM:
                            continuar = false;
                            oldText=getContext().getResources().getString(R.string.FimDownload);
                            break;
                        case CONECTADO:
                            oldText=getContext().getResources().getString(R.string.conectado);
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mensagem.updateMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            // Both normal completion and cancellation end in the same cleanup, so the dialog is
            // dismissed and the listener is released either way.
            fimDeEnviarConfiguracoes();
            super.onPostExecute(s);
        }

        private void fimDeEnviarConfiguracoes() {
            mensagem.dismiss();
            listener.acabouDeCarregar();
        }

        @Override
        protected void onCancelled() {
            fimDeEnviarConfiguracoes();
            super.onCancelled();
        }
    }
    /**
     * Receives the configuration with a bar progress dialog from 0 to 100; when it completes
     * without being cancelled, onPostExecute starts UnzipRecebimento.
     */
    private class RecebendoConfiguracaoGuia extends AsyncTask<String,Integer,String>{

        private DialogNativo mensagem;
        @Override
        protected void onPreExecute() {
            listener.comecouACarregar();

            DialogInterface.OnClickListener cancelar=cancelarConexao();
            mensagem = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG);
            mensagem.setMax(100);
            mensagem.setTitle(getResources().getString(R.string.guiatv));
            mensagem.setMessage(getResources().getString(R.string.procurandoConexao));
            mensagem.setButtonNeutral(getResources().getString(R.string.Cancelar), cancelar);
            mensagem.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts receiving and then polls getEstadoRecebimento and getValorParcial with no
            // pause between passes.
            servicoGuiaTV.iniciarRecebimentoGuiaTV();
            boolean continuar = true;

            GUIATV_RECEBIMENTO_CONFIG estado=null;

            while(!isCancelled()&&continuar) {
                estado = servicoGuiaTV.getEstadoRecebimento();
                int valorParcial = (int) servicoGuiaTV.getValorParcial();
                int progress = mensagem.getProgress();
                // Publishes only when there is a state, the partial value is non-zero and differs
                // from the bar's current progress, or unconditionally on FIM. For example, with
                // state RECEBENDO_ARQ2, a value of 40 and the bar at 35, 40 is published; with the
                // bar already at 40, nothing is published.
                if((estado!=null && valorParcial != 0 && progress != valorParcial)||estado==GUIATV_RECEBIMENTO_CONFIG.FIM) {
                    switch (estado) {
                        case RECEBENDO_ARQ1:
                            publishProgress(valorParcial);
                            break;

                        case RECEBENDO_ARQ2:
                            publishProgress(valorParcial);
                            break;

                        case RECEBENDO_ARQ3:
                            publishProgress(valorParcial);
                            break;

                        // FIM checks the configurations in the plist, fills the bar, marks that
                        // something changed, and holds the full bar for one second before leaving
                        // the loop.
                        case FIM:
                            servicoGuiaTV.checarConfiguracoesNoPlist();
                            publishProgress(100);
                            teveAlteracao=true;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continuar = false;
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each update also replaces the "searching connection" text with the downloading
            // message.
            mensagem.setProgress(values[0]);
            mensagem.updateMessage(getResources().getString(R.string.EfetuandoDownload));
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            // Refreshes the grid label and dismisses this dialog before UnzipRecebimento opens its
            // own.
            fimDeReceberConfiguracoes();
            UnzipRecebimento unzip=new UnzipRecebimento();
            unzip.execute();
            super.onPostExecute(s);
        }

        @Override
        protected void onCancelled() {
            fimDeReceberConfiguracoes();
            super.onCancelled();
        }

        private void fimDeReceberConfiguracoes() {
            atualizarTexto();
            mensagem.dismiss();
            listener.acabouDeCarregar();
        }
    }

    /**
     * Callback from the grid editor when it closes: refreshes the label, then detaches the editor
     * and clears the reference so teveAlteracao() and salvarAlteracoes() stop consulting it.
     */
    @Override
    public void fechandoEditarGradeCanais() {
        atualizarTexto();
        if(editarGrade!=null){
            editarGrade.removeAllViews();
            removeView(editarGrade);
            editarGrade=null;
        }
    }

    /**
     * Holds the views of one recycled list row so getView looks them up only when it inflates a
     * new row.
     */
    private static class ViewHolder {

        public TextView nome;
        TextView section;
        RelativeLayout linha;
    }
    /**
     * Runs after a completed receipt. It decides from the end date of the received data whether to
     * refresh: it either starts a database download through the listener when internet is active,
     * or rebuilds the database from the plist while showing its progress, and it always ends with
     * a full bar held for one second.
     */
    private class UnzipRecebimento extends AsyncTask<String,Integer,String>{

        private DialogNativo mensagem;

        @Override
        protected void onPreExecute() {
            listener.comecouACarregar();

            mensagem = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG);
            mensagem.setTitle(getResources().getString(R.string.guiatv));
            mensagem.setMessage(getResources().getString(R.string.ProcessandoDados));
            mensagem.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A null end date skips the 48-hour check, so processing goes ahead.
            String fim = servicoGuiaTV.getFimData();
            boolean podeProcessar=true;
            if(fim!=null){
                podeProcessar=verificarData(fim);
            }

            if(podeProcessar){
                if(Suporte.getInstancia().internetEstaAtiva(mContext)){
                    // With internet the download runs on its own thread and is not awaited; this
                    // task goes straight to the final 100% step.
                    new Thread(()-> listener.forcarDownloadBanco()).start();
                }else {
                    boolean gerar;
                    if(fim!=null){
                        String dataFinalPlist=servicoGuiaTV.getDataFinalPlist();
                        SimpleDateFormat formatador = (SimpleDateFormat) SimpleDateFormat.getInstance();
                        formatador.applyPattern("dd/MM/yyyy HH:mm");
                        try {
                            Date dateFim=formatador.parse(fim);
                            Date dateFimPlist=formatador.parse(dataFinalPlist);
                            // Rebuilds only when the received end date is not later than the
                            // plist's end date; a parse failure or a missing end date also
                            // rebuilds.
                            gerar=!dateFim.after(dateFimPlist);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            gerar=true;
                        }
                    }else {
                        gerar=true;
                    }

                    if(gerar){
                        // The generator runs on a separate thread while this loop polls its state
                        // every 200 ms; the loop ends only when the state reaches FIM.
                        new Thread(()-> servicoGuiaTV.gerarBancoDoPlist()).start();

                        boolean continuar = true;
                        while (continuar) {
                            GUIATV_ESTADO_GERADOR_BANCO_PLIST estado = servicoGuiaTV.getEstadoGeradorBancoDoPlist();

                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (estado != null) {
                                switch (estado) {
                                    // During INICIO the bar's maximum is taken from the
                                    // generator's total and progress is published only when it
                                    // changes.
                                    case INICIO:
                                        int max = servicoGuiaTV.getProgressoTotalGeradorPlist();
                                        mensagem.setMax(max);
                                        int progess = servicoGuiaTV.getProgessoGeradorPlist();
                                        if (progess != mensagem.getProgress()) {
                                            publishProgress(progess);
                                        }
                                        break;
                                    case FIM:
                                        setTeveAlteracao(true);
                                        continuar = false;
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            // Resets the bar's scale to 100 so the final publish shows a full bar whatever maximum
            // the generator set.
            mensagem.setMax(100);
            publishProgress(100);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Verdadeiro quando faltam menos de 48 horas (a partir do início do dia) para a data informada
        private boolean verificarData(String fim) {
            // Midnight is computed by zeroing HOUR, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND,
            // and the hour count is truncated by integer division. For example, 18:00 tomorrow is
            // 42 h away and returns true, while 23:00 the day after tomorrow is 71 h away and
            // returns false. A date in the past gives a negative count and returns true, and an
            // unparsable date counts as 0 ms, which is also negative and returns true.
            boolean retorno=false;
            GregorianCalendar calendario = new GregorianCalendar();
            SimpleDateFormat formatador = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatador.applyPattern("dd/MM/yyyy HH:mm");

            calendario.setTime(new Date());
            calendario.set(Calendar.HOUR, 0);
            calendario.set(Calendar.HOUR_OF_DAY, 0);
            calendario.set(Calendar.MINUTE, 0);
            calendario.set(Calendar.SECOND, 0);
            calendario.set(Calendar.MILLISECOND, 0);

            Date atual=calendario.getTime();

            Date dateFim=null;
            try {
                dateFim=formatador.parse(fim);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long tempoRestanteFim=dateFim!=null?dateFim.getTime():0;

            long restanteAteFim=tempoRestanteFim-atual.getTime();

            int horasAteFim=(int)(restanteAteFim/1000/60/60);

            if(horasAteFim<48){
                retorno=true;
            }
            return retorno;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Moves the bar to the published value on the UI thread.
            mensagem.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses the dialog and releases the listener only on normal completion; this task
            // defines no cancel handling.
            mensagem.dismiss();
            listener.acabouDeCarregar();
            super.onPostExecute(s);
        }
    }
    /**
     * Closes the "database not found" alert stored in the alert field, so it must be built after
     * that field has been assigned.
     */
    private DialogInterface.OnClickListener cancelarPopup() {
        return (dialogInterface, i) -> alert.dismiss();
    }

    // Ordena as grades por nome e insere um item de seção antes de cada nova letra inicial
    private List<GTVGrade> getIndexedCanais(List<GTVGrade> lista){
        // The sort mutates the caller's list. Example: ["beta", "Alfa", "azul"] sorts to Alfa,
        // azul, beta and returns [A, Alfa, azul, B, beta], while dealList gets 0 and 2, the
        // indexes in the sorted input.
        List<GTVGrade> retorno=new ArrayList<>();
        String ultimoCaractere=null;
        String siglas = null;

        Collections.sort(lista, (cidade, t1) -> cidade.getNome().compareToIgnoreCase(t1.getNome()));

        for(int i=0;i<lista.size();i++){
            GTVGrade cidade=lista.get(i);
            // Letters are compared in lower case, so names starting with "a" and "A" fall under
            // one header.
            String caractere=cidade.getNome().substring(0,1).toLowerCase();

            if(!caractere.equalsIgnoreCase(ultimoCaractere)){
                // Header items use id -1 and the upper-case letter as name; getView treats items
                // whose getCaminhoArquivo() is null as headers.
                GTVGrade cidadeSection=new GTVGrade(-1,caractere.toUpperCase(),null);

                if (siglas==null){
                    siglas=caractere.toUpperCase();
                }else {
                    siglas=siglas+caractere.toUpperCase();
                }

                retorno.add(cidadeSection);
                dealList.add(i);
                ultimoCaractere=caractere;
            }

            retorno.add(cidade);
        }
        return retorno;

    }

    /**
     * Adapter for the grid list that draws headers and grids differently, highlights
     * gradeSelecionada, and gives the fast scroller 27 sections: "#" followed by A to Z.
     */
    private class CanaisArrayAdpter  extends ArrayAdapter<GTVGrade> implements SectionIndexer{
        private static final String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        CanaisArrayAdpter(Context context, int textViewResourceId, List<GTVGrade> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getPositionForSection(int section) {
            // Searches from the requested section down to section 0 and returns the first item
            // whose first character matches. Section 0 matches against the digits 0 to 9, and the
            // others match against their letter through StringMatcher.match. When nothing matches,
            // the result is position 0.
            for (int i = section; i >= 0; i--) {
                // Header items come before their group and carry the letter itself as name, so the
                // header is usually the item found for a letter.
                for (int j = 0; j < getCount(); j++) {
                    String primeiraLetra =String.valueOf(getItem(j).getNome().charAt(0));
                    if (i == 0) {

                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(primeiraLetra,
                                    String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(primeiraLetra, String
                                .valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }


        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Returns one single-character string for each character of mSections, in order.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Header and grid items share one row layout and one holder, so each call must set the
            // visibility of both the header view and the row view.
            GTVGrade cidade = getItem(position);


            String caminhoArquivo=cidade!=null?cidade.getCaminhoArquivo():null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.guiatv_grade_linha, parent, false);

                holder = new ViewHolder();
                holder.linha = convertView.findViewById(R.id.linhaListaCidade);

                holder.nome = convertView.findViewById(R.id.textNomeDoCidade);
                holder.nome.setTypeface(Fontes.getFonte(getContext(),"Montserrat-Light"));
                holder.nome.setTextColor(Color.rgb(30,36,44));

                holder.section = convertView.findViewById(R.id.headingTVCidade);
                View linhaHeader=convertView.findViewById(R.id.headingLLCidade);
                linhaHeader.setClickable(true);
                holder.section.setTextColor(Color.rgb(56,64,78));
                holder.section.setTypeface(Fontes.getFonte(getContext(),"Montserrat-Bold"));
                holder.section.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Itens sem caminho de arquivo são cabeçalhos de seção
            if (caminhoArquivo != null) {
                // For a grid item, tapping the row opens the confirmation only when it differs by
                // name from the current selection; the listener reads the grid from the row's tag,
                // which is set right below for the item now bound.
                holder.linha.setOnClickListener(view -> {
                    GTVGrade cidadeClicada=(GTVGrade)view.getTag();
                    if(gradeSelecionada==null || !gradeSelecionada.getNome().equals(cidadeClicada.getNome())){
                        gradeSelecionada=cidadeClicada;
                        confirmarSelecao();
                        listaAdapter.notifyDataSetChanged();
                    }
                });

                holder.linha.setTag(cidade);

                // Selection is matched by name, not by object, so the same grid reloaded from the
                // service stays highlighted.
                if(gradeSelecionada!=null && cidade.getNome().equals(gradeSelecionada.getNome())){
                    holder.linha.setBackgroundColor(Color.rgb(134,178,204));
                }else {
                    holder.linha.setBackgroundColor(Color.rgb(230,235,243));
                }
                // Strips "+" from displayed names; atualizarTexto does the same for the label.
                holder.nome.setText(cidade.getNome().replace("+",""));
                holder.section.setVisibility(GONE);

                holder.linha.setVisibility(VISIBLE);
            } else {
                holder.section.setVisibility(VISIBLE);
                holder.linha.setVisibility(GONE);
                holder.section.setText(cidade != null ? cidade.getNome() : null);
            }
            // A header named "+" is shown as the "other operators" text. The check runs on every
            // row, but it only matters for a visible header.
            if(holder.section.getText().equals("+")){
                holder.section.setText(getResources().getString(R.string.outrasOperadoras));
            }

            return convertView;
        }

    }
    /**
     * Yes closes the list dialog, saves gradeSelecionada as the chosen grid, refreshes the service
     * list, sets the change flag, updates the label and ends the loading state started when the
     * list opened. No clears the selection and redraws the list without a highlight, leaving the
     * list open.
     */
    public void confirmarSelecao(){
        DialogNativo alert =  new DialogNativo(getContext(),DialogNativo.DialogNativoTipo.ALERT_DIALOG);
        alert.setTitle(getResources().getString(R.string.selecaoGrade));
        alert.setMessage(getResources().getString(R.string.substituirGradeAtual));
        alert.setButtonPositive(getResources().getString(R.string.Sim), (dialog, id)-> {
            alertListaCanais.dismiss();
            dialog.dismiss();
            servicoGuiaTV.salvarCidadeSelecionada(gradeSelecionada);
            atualizarLista();
            atualizarTexto();
            listener.acabouDeCarregar();
        });
        alert.setButtonNegative(getResources().getString(R.string.Nao), (dialog, id) -> {
            gradeSelecionada=null;
            listaAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        alert.show();
    }

    /**
     * Any confirmed grid change is reported as TUDO by the next teveAlteracao() call.
     */
    private void atualizarLista() {
        servicoGuiaTV.atualizarLista();
        teveAlteracao=true;
    }
    private void atualizarTexto() {
        String texto = null;
        // Also overwrites the in-memory selection with the saved one, so the list highlight
        // follows what the service has stored.
        gradeSelecionada = servicoGuiaTV.getGradeSelecionada();
        if (gradeSelecionada != null) {
            texto = getResources().getString(R.string.gradeAtual) + " " + gradeSelecionada.getNome().replace("+","");
        }
        if(texto!=null){
            textoCanalSelecionado.setText(texto);
            textoCanalSelecionado.setVisibility(VISIBLE);
        }else {
            textoCanalSelecionado.setVisibility(GONE);
        }
    }

    /**
     * Lets outside code mark a database update, so the next teveAlteracao() call returns TUDO.
     */
    public void recebeuAtualizacaoBanco() {
        teveAlteracao=true;
    }
}
