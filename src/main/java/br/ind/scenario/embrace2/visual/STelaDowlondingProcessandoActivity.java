/*
 * Downloads the projects passed in the launching intent one after another, shows their combined
 * progress, then follows their extraction and returns to the project list. onCreate builds the
 * list, adds up the sizes and starts the first download on a background thread. The download
 * service then calls back through the IDownload methods: downloadAndamento for progress,
 * fimDownload when a file arrives, and acessoNegado or mostrarMensagemErro on failure. After the
 * last file, fimDownload waits for an unzip result for every project and retries failed ones once.
 * AtualizacaoDescompactacao then tracks extraction and fills in the central's address before the
 * completion screen navigates away. The index, byte and count fields are shared between these
 * callbacks and must stay consistent with mListaProjetoDownload.
 */
package br.ind.scenario.embrace2.visual;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.dialog.DialogConfirmacao;
import br.ind.scenario.embrace2.library.ProgressCircle;
import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.persistencia.ESTADO_UNZIP;
import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.rede.TIPO_ERRO_WEBSCOKET;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IDownload;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerLoginUsuario;
import br.ind.scenario.embrace2.servico.IServicoDownloadProjeto;
import br.ind.scenario.embrace2.servico.ServicoDownloadProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class STelaDowlondingProcessandoActivity extends AppCompatActivity implements IDownload, IListenerLoginUsuario {
    /**
     * When true, navigation at the end opens the first downloaded project. cancelar clears it, so
     * a cancelled run only lists projects.
     */
    private boolean mAbrirProjeto;
    private TextView mTextoDownload;
    private Button mBotaoCancelar;
    private FrameLayout mFrameLayoutFragments;
    /**
     * Number of retry rounds already started. fimDownload allows one retry while this is 0, and
     * shows an error message after that.
     */
    private int mQtdErro;
    /**
     * Position in mListaProjetoDownload of the project now downloading. It only moves forward
     * within a round and is reset to 0 when a retry round begins.
     */
    private int mIndiceDownload;
    /**
     * One-based counter shown as "Download X de Y". It is kept separately from the index but
     * advanced with it.
     */
    private int mQuantideProjetoDownload;
    private IServicoDownloadProjeto mServicoDownload = new ServicoDownloadProjeto();
    private IGerenciadorSistema mGerenciadorSistema = GerenciadorSistema.getInstancia();
    private List<ProjetoCentral> mListaProjetoDownload;
    /**
     * Sum of getTamanho over the projects in the current round. It is recomputed from only the
     * failed projects when a retry starts.
     */
    private int mTotalBytesProjetos;
    /**
     * Bytes of projects already finished in the current round. It is added to each progress report
     * so the bar covers all projects together.
     */
    private int mBytesRecebidos;
    private ProgressCircle mProgressBar;
    /**
     * Last percentage sent to the bar, so the UI thread is only posted to when the value changes.
     */
    private long mProgrssoAtual;
    private SUsuario mSUsuario;
    private AlertDialog mAlertaDownload;
    private TextView mTextViewInformarErro;
    /**
     * Photo replacement dialog. While it is non-null, the extraction loop does not create another
     * one.
     */
    private Dialog mDialog;
    private STelaFragmentLoginUsuario mFragmentLoginUsuario;
    /**
     * Set by the first INSTALLATION_NOT_CONNECTED error, so later errors of that type are ignored.
     */
    private boolean mRecebeuMensagemErro =  false;
    /**
     * Name of the first project. The completion screen shows it only when one project was
     * downloaded.
     */
    private String nomeDoProjeto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with Suporte; onDestroy clears the registration.
        Suporte.getInstancia().setActivityDownload(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tela_dowlonding_processando);

        mTextoDownload = findViewById(R.id.textViewDownloadConcluido);
        mBotaoCancelar = findViewById(R.id.btnCancelar);
        mTextViewInformarErro = findViewById(R.id.textViewInformarErro);
        mAbrirProjeto =  getIntent().getBooleanExtra("AbrirProjeto", false);
        mFrameLayoutFragments = findViewById(R.id.fragment_equipamento);

        // Without extras nothing is read or started, and the list and the progress bar stay unset.
        if(getIntent().getExtras()!=null) {
            Object[] listaProjetos = (Object[])getIntent().getExtras().get("ListaProjeto");
            mSUsuario = (SUsuario)getIntent().getSerializableExtra("Usuario");
            // Counters start at the first project, so the text reads "Download 1 de N".
            mQuantideProjetoDownload = 1;
            mIndiceDownload = 0;
            mQtdErro =  0;

            // With a missing or empty list, the progress bar is not looked up and no download
            // starts.
            if(listaProjetos != null && listaProjetos.length > 0) {
                mProgressBar = findViewById(R.id.progressBarCircle);
                mProgressBar.setMax(100);

                mListaProjetoDownload = new ArrayList<>();
                for (Object projeto : listaProjetos) {
                    mListaProjetoDownload.add((ProjetoCentral) projeto);
                    mTotalBytesProjetos += ((ProjetoCentral) projeto).getTamanho();
                    // Resets each project's extraction progress entry to 0, keyed by
                    // getGuidComMac, before any download begins.
                    DAOSistema.getInstance().setMapAtualizacaoDescompactacao(((ProjetoCentral) projeto).getGuidComMac(), 0);
                }

                ProjetoCentral projeto = mListaProjetoDownload.get(mIndiceDownload);
                // A download starts only when a user was passed or the project has a central;
                // otherwise the screen waits.
                if (mSUsuario != null || projeto.getCentral() != null) {
                    final ProjetoCentral projetoLocal = projeto;
                    TextView textViewNomeDoProjeto = findViewById(R.id.textViewNomeDoProjeto);
                    nomeDoProjeto = projeto.getNome();
                    textViewNomeDoProjeto.setText(projeto.getNome());
                    // The network download runs off the UI thread. Its third argument is true
                    // here, while the retry in fimDownload passes false.
                    new Thread(() -> mServicoDownload.downloadProjeto(projetoLocal, STelaDowlondingProcessandoActivity.this, true, mSUsuario)).start();
                }
            }

            // Phones are locked to portrait; tablets keep their orientation.
            if (!Suporte.isTablet(this)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            mBotaoCancelar.setTypeface(Fontes.getFonte(this, "Montserrat-Regular"));
            mTextoDownload.setTypeface(Fontes.getFonte(this, "Montserrat-Regular"));
            mTextViewInformarErro.setTypeface(Fontes.getFonte(this, "Montserrat-Light"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any messages Suporte left on screen, each time the activity returns to the
        // foreground.
        Suporte.getInstancia().removerTodasMensagensDaTela();
    }

    /**
     * Scale factor relative to a 375-pixel reference: width in portrait, height in landscape. For
     * example, 750 pixels gives 2.0. DialogConfirmacao receives it for sizing.
     */
    private float pegarFatorCalculoTamanho(DisplayMetrics metrics){
        float fatorCalculo = (float) metrics.widthPixels/375.0F;
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            fatorCalculo = (float) metrics.heightPixels/375.0F;

        return  fatorCalculo;
    }

    private void setContentViewDownloadConcluido() {
        // Swaps in the completion layout. Fields such as mProgressBar still point to views of the
        // previous layout afterwards.
        runOnUiThread(() -> {
            setContentView(R.layout.tela_download_concluido);
            TextView textView = findViewById(R.id.textViewDownloadConcluido);
            textView.setTypeface(Fontes.getFonte(STelaDowlondingProcessandoActivity.this, "Montserrat-Regular"));

            TextView zipNome = findViewById(R.id.textViewNomeDoProjetoConcluido);
            // With several projects, the name label is hidden but keeps its space, because it is
            // INVISIBLE rather than GONE.
            if(mListaProjetoDownload.size() == 1){
                zipNome.setText(nomeDoProjeto);
            } else {
                zipNome.setVisibility(View.INVISIBLE);
            }

            intentTelaProjetos();
        });
    }

    private void intentTelaProjetos() {
        // Waits 1000 ms on the timer's thread, then cancels the timer so that thread ends, and
        // navigates on the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(() -> {
                    chamarTelaProjetos();
                });
            }
        }, 1000);
    }

    private void chamarTelaProjetos(){
        // Disconnects the service first, then navigates only after the Glide cache clear reports
        // back.
        mServicoDownload.desconectarNetCentral();
        Suporte.limparCacheGlide(this, () -> runOnUiThread(() -> {
            // Opens the saved project whose guid matches the first downloaded one. If no project
            // matches, no navigation happens.
            if(mAbrirProjeto) {
                List<SProject> listaProjetos = GerenciadorSistema.getInstancia().listaDeProjetos();
                if(listaProjetos!=null)
                    for(SProject project : listaProjetos)
                        if(project.getGuidComMac()!=null && project.getGuidComMac().equals(mListaProjetoDownload.get(0).getGuidComMac())){
                            SNavegacaoTela.chamarListaProjetos(STelaDowlondingProcessandoActivity.this, project);
                            break;
                        }
            } else SNavegacaoTela.chamarListaProjetos(STelaDowlondingProcessandoActivity.this, null);
        }));
    }

    @Override
    public boolean fimDownload(ARQUIVO_DOWNLOAD arquivoDownload, String caminhoTemporario, SUsuario usuario) {

        // Saves the temporary file under the current project; the guard keeps the index inside the
        // list.
        if(mListaProjetoDownload.size() > mIndiceDownload) {
            GerenciadorSistema.getInstancia().salvarProjeto(caminhoTemporario, mListaProjetoDownload.get(mIndiceDownload));
        }

        // More projects remain, so the counters advance. With sizes 400 and 600, mBytesRecebidos
        // becomes 400, and 300 bytes into the second project the progress is 700*100/1000 = 70.
        if(mListaProjetoDownload.size()-1 > mIndiceDownload) {
            mQuantideProjetoDownload++;
            mBytesRecebidos += mListaProjetoDownload.get(mIndiceDownload).getTamanho();
            mIndiceDownload++;

            //Tem mais projeto pra baixar ainda
            atualizarTextoDownload();
            ProjetoCentral projetoProxDownload = mListaProjetoDownload.get(mIndiceDownload);

            // The next download runs on whichever thread delivered this callback.
            mServicoDownload.downloadProjeto(projetoProxDownload, this, true, mSUsuario);
        } else {
            // After the last file, the unzip map is keyed by guid. If the map is null, nothing
            // further happens here.
            Map<String, String> mapaProjetosUnzip = mGerenciadorSistema.getMapUnzipProjetos();
            if(mapaProjetosUnzip != null){
                // Polls every 100 ms until every project has an unzip entry. This blocks the
                // callback thread and has no time limit.
                while (mapaProjetosUnzip.size() != mListaProjetoDownload.size()){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // When no project reported "erro", the bar is filled and extraction tracking
                // starts on the UI thread, where AsyncTask must be executed.
                if (mapaProjetosUnzip.values().contains("erro") == false){
                    //Acabou o download de todos os projetos entao faz a Thread pegar a mensagens atualizacao
                    runOnUiThread(() -> {
                        mProgressBar.setProgress(100);
                        new AtualizacaoDescompactacao().execute();
                    });

                } else if (mQtdErro == 0){
                    // First failure: the list is rebuilt with only the projects whose unzip value
                    // contains "erro", and all counters restart. mQtdErro becomes 1, so a second
                    // failure shows the error message instead.
                    List<ProjetoCentral> listaBkp = new ArrayList<>(mListaProjetoDownload);
                    mListaProjetoDownload.clear();
                    mIndiceDownload = 0;
                    mBytesRecebidos = 0;
                    mTotalBytesProjetos = 0;
                    mQuantideProjetoDownload = 1;
                    mQtdErro ++;
                    Set<String> chaves = mapaProjetosUnzip.keySet();

                    for (String chave : chaves){
                        if (mapaProjetosUnzip.get(chave).contains("erro")){
                            for (int i = 0; i < listaBkp.size(); i++){
                                if (chave.equals(listaBkp.get(i).getGuidComMac())){
                                    mListaProjetoDownload.add(listaBkp.get(i));
                                    mTotalBytesProjetos += listaBkp.get(i).getTamanho();
                                }
                            }
                        }
                    }

                    // If no failed key matches a listed guid, the list stays empty and nothing is
                    // downloaded.
                    if (mListaProjetoDownload.size() > 0){
                        ProjetoCentral projetoProxDownload = mListaProjetoDownload.get(mIndiceDownload);
                        mServicoDownload.downloadProjeto(projetoProxDownload, this, false, mSUsuario);
                    }
                } else {
                    mostrarMensagemDeErro();
                }
                // Clears the manager's error list after any branch, including after the retry
                // download call returns.
                mGerenciadorSistema.setListErrorNull();
            }
        }

        // Returns false in every path.
        return false;
    }

    private void atualizarTextoProcessando(){
        // Shown during extraction; the cancel button is hidden from this point.
        mTextoDownload.setText(R.string.processando);
        mBotaoCancelar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void downloadAndamento(ARQUIVO_DOWNLOAD arquivoDownload, int bytesRecebidos, int tamanhoTotal) {
        // Bytes of projects already finished plus bytes of the current one, as a percentage of
        // the total size of all projects. For example, 500 + 250 of 1000 gives 75. Projects
        // without a listed size (built by gerarProjetoCentral) use the current download's size.
        long readBytes = mBytesRecebidos + (long) bytesRecebidos;
        long total = mTotalBytesProjetos > 0 ? mTotalBytesProjetos : tamanhoTotal;
        // When both the listed total and the reported size are 0, the divisor becomes 1 to avoid
        // dividing by zero.
        if(total==0)
            total = 1;
        final long progress = readBytes * 100 / total;

        if(progress!=mProgrssoAtual){
            mProgrssoAtual = progress;
            runOnUiThread(()->{
                // The first progress report swaps the connecting spinner for the circular bar and
                // hides any error text. Later reports only update the value.
                if(mProgressBar.getVisibility()==View.INVISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.progressbarConectando).setVisibility(View.INVISIBLE);
                    atualizarTextoDownload();
                    mTextViewInformarErro.setVisibility(View.INVISIBLE);
                }
                mProgressBar.setProgress((int) progress);
            });
        }
    }

    @Override
    public void mostrarMensagemErro(MensagemErroCloud mensagemErroCloud) {
        
        // An INSTALLATION_NOT_CONNECTED error is shown inline once without stopping the download.
        // Any other error type disconnects and shows a message whose Ok button cancels.
        if (mensagemErroCloud.getTipo() != TIPO_ERRO_WEBSCOKET.INSTALLATION_NOT_CONNECTED_ERROR_COMMAND
                || !mRecebeuMensagemErro){
            if (mensagemErroCloud.getTipo() == TIPO_ERRO_WEBSCOKET.INSTALLATION_NOT_CONNECTED_ERROR_COMMAND){
                mRecebeuMensagemErro = true;
                if (mTextViewInformarErro != null){
                    runOnUiThread(() -> mTextViewInformarErro.setText(mensagemErroCloud.getMensagem()));
                }
            } else {
                mServicoDownload.desconectarNetCentral();
                runOnUiThread(() -> {
                    Suporte.getInstancia().removerTodasMensagensDaTela();
                    Suporte.getInstancia().mostrarMensagem(STelaDowlondingProcessandoActivity.this, mensagemErroCloud.getMensagem(), view -> cancelar(), "Ok");
                });
            }
        }
    }
    
    @Override
    public void acessoNegado(){
        // Disconnects, then shows the login fragment over the screen. Without a user, nothing is
        // shown and the screen stays as it is.
        runOnUiThread(()->{
            mServicoDownload.desconectarNetCentral();
            if(mSUsuario != null){
                mFragmentLoginUsuario = new STelaFragmentLoginUsuario(STelaDowlondingProcessandoActivity.this, mSUsuario, false, false);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_equipamento, mFragmentLoginUsuario, "FragLoginUsuario");
                fragmentTransaction.commit();
                mFrameLayoutFragments.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void problemaReceberArquivo(){}

    @Override
    public void arquivoNaoExiste(SUsuario sUsuario) {}

    @Override
    public void listarProjetosLocais() {}

    private void atualizarTextoDownload(){
        // Posted to the UI thread because fimDownload calls it from the download thread.
        runOnUiThread(()->{
            mTextoDownload.setText("Download " + mQuantideProjetoDownload + " de " + mListaProjetoDownload.size());
        });
    }

    public void clickCancelar(View view) {
        mBotaoCancelar.setBackgroundColor(Constantes.COR_PADRAO_BOTOES_APP);
        mBotaoCancelar.setTextColor(Constantes.COR_PADRAO_FUNDO_APP);
        cancelar();
    }

    private void cancelar() {
        // Removes the extraction progress entry only for the project currently downloading.
        // Entries for the other projects stay.
        if(mIndiceDownload < mListaProjetoDownload.size()) {
            DAOSistema.getInstance().removeProjetoMapAtualizacaoDescompactacao(mListaProjetoDownload.get(mIndiceDownload).getGuidComMac());
        }
        mAbrirProjeto = false;
        chamarTelaProjetos();
    }

    private void mostrarMensagemDeErro() {
        // The message is shown only while mAlertaDownload is null. Its OK button removes the
        // message and returns to the list.
        if (mAlertaDownload == null){
            try {
                Suporte.getInstancia().mostrarMensagem(this, TIPO_MENSAGEM_STATUS.PROBLEMA_AO_PROCESSAR_PROJETO, view -> {
                    Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.PROBLEMA_AO_PROCESSAR_PROJETO);
                    mAlertaDownload = null;
                    chamarTelaProjetos();
                }, "OK");
            } catch (Exception e) {
                e.printStackTrace();
                // If the message cannot be shown, the method navigates directly so the screen is
                // not left stuck.
                chamarTelaProjetos();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Suporte.getInstancia().setActivityDownload(null);
        super.onDestroy();
    }

    @Override
    public void autenticarUsuario(String email, String senha) {
        if(email.contains(":")){
            String[] emailESep = email.split(":");
            email = emailESep[0];
        }
        if(mSUsuario != null){
            mSUsuario.setEmail(email);
            mSUsuario.setSenha(senha);
        }
        mFrameLayoutFragments.setVisibility(View.GONE);
        // Hides and removes the login fragment, then restarts the download of the same project at
        // the current index.
        getSupportFragmentManager().beginTransaction().remove(mFragmentLoginUsuario).commit();

        ProjetoCentral projeto = mListaProjetoDownload.get(mIndiceDownload);

        // Passes the project's guid and the user to tornarProjetoVisivel before downloading again.
        mGerenciadorSistema.tornarProjetoVisivel(projeto.getGuidComMac(), mSUsuario, null);
        if(mSUsuario != null || projeto.getCentral() != null) {
            final ProjetoCentral projetoLocal = projeto;
            // Creates a fresh service instance, because acessoNegado disconnected the previous
            // one.
            new Thread(() -> {
                mServicoDownload = new ServicoDownloadProjeto();
                mServicoDownload.downloadProjeto(projetoLocal, STelaDowlondingProcessandoActivity.this, true, mSUsuario);
            }).start();
        }
    }

    @Override
    public void redefenirSenha(String emailDoUsuario) {
        runOnUiThread(()->mFragmentLoginUsuario.exibirCarregando(true));

        new Thread(()->{
            String email = emailDoUsuario;
            BancoDados bd = BancoDados.PRODUCAO;
            // The text after ":" selects the database through Suporte.bancoDados; otherwise
            // PRODUCAO is used. The address sent excludes the suffix.
            if(email.contains(":")){
                String[] emailESep = email.split(":");
                bd = Suporte.bancoDados(emailESep[1]);
                email = emailESep[0];
            }
            if(mGerenciadorSistema.esqueceuSenha(email, bd))
                runOnUiThread(()-> { if (mFragmentLoginUsuario.isAdded()) mFragmentLoginUsuario.senhaEnviada(); });

            else runOnUiThread(()-> { if (mFragmentLoginUsuario.isAdded()) mFragmentLoginUsuario.problemaParaEnviarEmail(); });
        }).start();
    }

    @Override
    public void telaVoltar() {
        // Going back from the login fragment behaves like cancelling.
        cancelar();
    }

    /**
     * Runs after all downloads have finished. It polls the manager's unzip state on a background
     * thread, publishes progress, asks once about replacing the project photo, then fills in the
     * central's local address before showing the completion screen.
     */
    private class AtualizacaoDescompactacao extends AsyncTask<String, Integer, Boolean> {

        private int mMaximoValor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setProgress(0);
            mProgressBar.setMax(100);
            atualizarTextoProcessando();
            // Stores the bar's maximum (100) for the progress scaling in doInBackground.
            mMaximoValor = mProgressBar.getMax();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            ESTADO_UNZIP estado = mGerenciadorSistema.getEstadoUnzip();
            int progressoZip = 0;

            // Loops every 100 ms until the manager reports FIM. There is no time limit.
            while (estado != ESTADO_UNZIP.FIM){
                progressoZip = mGerenciadorSistema.getProgessoZip();

                // The maximum cancels out, leaving the manager's progress divided by the project
                // count. For example, 150 with 2 projects gives 15000/200 = 75.
                publishProgress(mMaximoValor * progressoZip / (mMaximoValor * mListaProjetoDownload.size()));
                estado = mGerenciadorSistema.getEstadoUnzip();

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The dialog is created only once, because mDialog is never reset. Either button
                // passes the user's choice to trocarFoto and dismisses it.
                if(estado == ESTADO_UNZIP.AGUARDANDO_FOTO && mDialog == null){
                    runOnUiThread(() -> {
                        View.OnClickListener positiveListener = v -> {
                            GerenciadorSistema.getInstancia().trocarFoto(true);
                            mDialog.dismiss();
                        };

                        View.OnClickListener negativeTwoListener = v -> {
                            GerenciadorSistema.getInstancia().trocarFoto(false);
                            mDialog.dismiss();
                        };

                        String titulo = getString(R.string.substituir_foto_projeto);
                        final String textoPositivo = getString(R.string.substituir);
                        final String textoNegativo = getString(R.string.cancelar);
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        float fatorCalculo = pegarFatorCalculoTamanho(metrics);

                        mDialog = new DialogConfirmacao(STelaDowlondingProcessandoActivity.this, positiveListener, negativeTwoListener, titulo, textoPositivo, textoNegativo, null, fatorCalculo);
                        mDialog.show();

                    });
                }
            }

            // Only the first project's central is checked. When it has no IP, the service is asked
            // for the local address, and its response queue is polled every 10 ms until the
            // address arrives or a disconnect is reported.
            ProjetoCentral projetoCentral = mListaProjetoDownload.get(0);
            if(projetoCentral.getCentral()==null || projetoCentral.getCentral().getIpCentral()==null || projetoCentral.getCentral().getIpCentral().length()==0){
                mServicoDownload.checarIpLocal();
                RESPOSTA_CENTRAL retorno = mServicoDownload.getRespostaCentral().poll();
                while (retorno != RESPOSTA_CENTRAL.RECEBEU_DADOS_IP_LOCAL){
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    retorno = mServicoDownload.getRespostaCentral().poll();
                    if(retorno == RESPOSTA_CENTRAL.CENTRAL_DESCONECTADA || retorno == RESPOSTA_CENTRAL.DESCONECTOU){
                        break;
                    }
                }

                // Whatever central the service holds is attached to the matching saved project and
                // saved, even when the polling stopped on a disconnect.
                Central central = mServicoDownload.getCentral();
                List<SProject> listaProjetos = GerenciadorSistema.getInstancia().listaDeProjetos();
                SProject projetoEncontrado = null;
                if(listaProjetos!=null)
                    for(SProject project : listaProjetos)
                        if(project.getGuidComMac()!=null && project.getGuidComMac().equals(mListaProjetoDownload.get(0).getGuidComMac())){
                            projetoEncontrado = project;
                            break;
                        }

                if(projetoEncontrado!=null){
                    projetoEncontrado.setCentral(central);
                    GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(projetoEncontrado);
                }
            }

            // Always true, so onPostExecute always moves on to the completion screen.
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress only moves forward; a lower value is ignored.
            if(mProgressBar.getProgress() < values[0]){
                mProgressBar.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                mProgressBar.setProgress(100);
                setContentViewDownloadConcluido();
            }
        }
    }


}
