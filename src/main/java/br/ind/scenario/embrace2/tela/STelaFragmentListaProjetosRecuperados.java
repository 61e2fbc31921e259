/*
 * Lets the user find and pick projects to install, gathered from devices on the local network and
 * from a cloud account. Attaching puts a login fragment on top, and its callbacks
 * (autenticarUsuario, listarProjetosLocais) start a background thread. That thread runs Wi-Fi
 * discovery, asks each central found for its project list, authenticates the user and fetches
 * cloud installations. It then merges both sets by GUID. On the UI thread the result either fills
 * the RecyclerView of selectable projects or opens an installations screen. Selections live in
 * mListaProjetosSelecionados, and the send button hands them to
 * GerenciadorSistema.instalarProjetos.
 */
package br.ind.scenario.embrace2.tela;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SInstalacao;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.ESTADO_NETDISCOVERY;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerLoginUsuario;
import br.ind.scenario.embrace2.servico.IServicoDownloadProjeto;
import br.ind.scenario.embrace2.servico.ServicoDownloadProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

public class STelaFragmentListaProjetosRecuperados extends Fragment implements IListenerLoginUsuario {

    private RecyclerView mRecyclerView;
    private Bitmap mProjetoSemFoto;
    /**
     * Number of PING responses, with no TAMANHO_ARQUIVO_DOWNLOAD in between, that end the wait for
     * photos after solicitarFotosProjetos; the list is then taken without further photos.
     */
    private final int DOWNLOAD_FOTOS_TIME_OUT = 2;
    /**
     * Set when a central answers SOLICITA_NOVA_SENHA_USUARIO; only combined with erroNaBuscaCloud
     * does it produce the authentication message.
     */
    boolean erroNaBuscaLocal = false;
    boolean erroNaBuscaCloud = false;
    /**
     * The list shown by the adapter; configurarAdapter passes this same object to ProjetosAdapter,
     * and buscarProjetoCentrais appends merged results to it.
     */
    private List<SProject> mListaProjetos = new ArrayList<>();
    private List<SProject> mListaProjetosSelecionados = new ArrayList<>();
    /**
     * Filled from the discovery service after the Wi-Fi wait; buscarProjetoCentrais consumes it by
     * removing entries from the front, so it is empty afterwards.
     */
    private List<Central> mListaCentral;
    private IListenerFragmentProjetosRecuperados mListener;
    /**
     * Written by the back actions on the UI thread and read by the discovery loop on the
     * background thread to stop waiting early.
     */
    private boolean mSaiuDaTela = false;
    private STelaFragmentLoginUsuario mFragmentLoginUsuario;
    private IServicoDownloadProjeto mServicoDownloadProjeto = new ServicoDownloadProjeto();
    /**
     * Becomes true at the first ATUALIZOU_LISTA; from then on the discovery countdown runs every
     * tick and later list updates no longer reset it.
     */
    private boolean mTimeOutDiscovery = false;
    /**
     * Null means a local-only search, so the cloud step in buscarProjetoCentrais is skipped; it is
     * replaced by the authenticated user when the cloud login succeeds.
     */
    private SUsuario mUsuario;
    /**
     * Fed into instalarProjetos and replaced by its return value, so consecutive sends continue
     * from the returned position; also handed to the installations fragment.
     */
    private int mUltimaPosicao = 0;

    public STelaFragmentListaProjetosRecuperados() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stela_fragment_lista_projetos_recuperados, container, false);
        TextView textViewAdicionarInstalacao = view.findViewById(R.id.textViewAdicionarInstalacao);
        if(getContext() != null) {
            textViewAdicionarInstalacao.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        }

        ImageView botaoVoltar = view.findViewById(R.id.acaoVoltar);
        botaoVoltar.setOnClickListener(v -> {
            // A warning is shown if projects are still selected, but leaving the screen goes ahead
            // anyway.
            if(mListaProjetosSelecionados.size() > 0) {
                Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.projetos_selecionados_nao_instalados), null, "OK");
            }
            // Makes a running discovery loop drop its countdown to zero and move on.
            mSaiuDaTela = true;
            if(getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            mRecyclerView.setAdapter(null);
        });

        ImageView enviarProjetos = view.findViewById(R.id.ivEnviarProjetos);
        enviarProjetos.setOnClickListener(v -> {
            if(mListaProjetosSelecionados.size()>0){
                // Selected projects are sorted by name before installing, so instalarProjetos
                // receives them in the same order as the list on screen.
                Collections.sort(mListaProjetosSelecionados,
                        (project1, project2) -> project1.getNomeDoProjeto().compareTo(project2.getNomeDoProjeto()));
                mUltimaPosicao = GerenciadorSistema.getInstancia().instalarProjetos(mListaProjetosSelecionados, mUsuario, mUltimaPosicao);
            }
            // The listener is notified even when nothing is selected.
            mListener.enviarProjetos();
        });

        // Placeholder used by onBindViewHolder for projects without a photo; it must exist before
        // configurarAdapter binds any row.
        mProjetoSemFoto = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_projeto);
        mRecyclerView = view.findViewById(R.id.recycler_projeto_recuperado);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.isAutoMeasureEnabled();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);

        // At first creation mListaProjetos is usually still empty; buscarProjetoCentrais fills it
        // and calls configurarAdapter again on the UI thread.
        configurarAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sorts mListaProjetos in place by name and installs a fresh adapter over it; a name of null
     * would fail inside the comparator.
     */
    private void configurarAdapter() {
        if(mListaProjetos!=null) {
            Collections.sort(mListaProjetos,
                    (project1, project2) -> project1.getNomeDoProjeto().compareTo(project2.getNomeDoProjeto()));
            ProjetosAdapter adapter = new ProjetosAdapter(mListaProjetos);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Height used for each project image, as a fixed fraction of screen width; for example a 1080
     * px wide screen gives (int) 757.44 = 757 px.
     */
    public int larguraImagemProjeto (DisplayMetrics displayMetrics) {
        return (int) (0.70133334f * displayMetrics.widthPixels);
    }

    /**
     * Everything runs on a new thread, so the UI stays responsive during the waits of up to tens
     * of seconds below. Discovery happens only on Wi-Fi; on any other connection mListaCentral
     * keeps whatever it held and the thread goes straight to buscarProjetoCentrais.
     */
    private void iniciarBuscaDeProjetos(){
        new Thread(() -> {
            Activity home = getActivity();
            // The fragment may already be detached when the thread starts; the search is then
            // dropped.
            if(home == null) return;

            TIPO_CONEXAO tipoConexao = Suporte.getInstancia().getTipoConexao(getContext());
            if (tipoConexao == TIPO_CONEXAO.WIFI) {

                mServicoDownloadProjeto.iniciarDiscovery((WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE), true);

                // Each loop pass sleeps 100 ms, so 25 passes are about 2.5 s of settling time
                // after the first list update, and 400 passes are about 40 s of reconnection
                // allowance.
                int contador = 25;
                int contadorReconexao = 400; // Tempo extra enquanto o roteador está reconectando.
                mTimeOutDiscovery = false;

                outerloop:
                while (contador > 0) {

                    // One discovery state is consumed per pass, so a burst of states is handled
                    // over several 100 ms passes.
                    Queue<ESTADO_NETDISCOVERY> estadoNetDiscorey = mServicoDownloadProjeto.getEstadoNetDiscorey();
                    if ((estadoNetDiscorey != null) && (estadoNetDiscorey.size() > 0)) {

                        ESTADO_NETDISCOVERY estado = estadoNetDiscorey.poll();
                        if (estado != null) {

                            switch (estado) {
                                case RECONECTANDO:
                                    // Each reconnection event restarts the full 400-pass
                                    // allowance, postponing the countdown.
                                    contadorReconexao = 400;
                                    break;
                                case ATUALIZOU_LISTA:
                                    // Aguarda que a lista esteja totalmente atualizada reiniciando a contagem
                                    if (!mTimeOutDiscovery) { // Timeout do discovery
                                        mTimeOutDiscovery = true;
                                        contador = 25;
                                    }
                                    break;
                                case NENHUMA_CENTRAL_ENCONTRADA:
                                    // Leaves both the switch and the while loop immediately,
                                    // skipping the remaining wait.
                                    break outerloop;
                            }
                        }
                    }

                    if(mSaiuDaTela) {
                        contador = 0;
                    }

                    // A contagem só corre depois da primeira lista ou quando a espera de reconexão terminou
                    if (mTimeOutDiscovery || (contadorReconexao <= 0)) {
                        contador--;
                    }

                    contadorReconexao--;

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The central list is read before discovery is switched off.
                mListaCentral = mServicoDownloadProjeto.getListaCentral();
                mServicoDownloadProjeto.desligarNetDiscovery();
            }

            // Runs on this same background thread whether or not discovery ran.
            buscarProjetoCentrais();
        }).start();
    }

    /**
     * Runs on the background thread. Centrals are queried one at a time, polling the response
     * queue every 10 ms until a response sets fim. respostaCentral is counted across all centrals,
     * not per central, and later decides which screen opens.
     */
    private void buscarProjetoCentrais() {
        erroNaBuscaLocal = false;
        erroNaBuscaCloud = false;
        List<SProject> projetosLocais = new ArrayList<>();
        List<SProject> projetosCloud = new ArrayList<>();
        int respostaCentral = 0;

        if (mListaCentral != null) {
            while (mListaCentral.size() > 0) {
                // Taking the central out with remove(0) makes the outer loop end once every
                // central has been queried.
                mServicoDownloadProjeto.listarProjetosDaCentral(mListaCentral.remove(0), true, mUsuario);
                // Counts CENTRAL_TENTANDO_CONECTAR responses; the fifth one gives up on this
                // central.
                int tomores20Segundos = 5;
                boolean fim = false;
                boolean tempoFotos = false;
                int qtdPing = 0;
                while (!fim) {

                    RESPOSTA_CENTRAL resposta = mServicoDownloadProjeto.getRespostaCentral().poll();
                    if (resposta != null) {
                        switch (resposta) {
                            case FIM_RECEBIMENTO_ARQUIVO:
                                projetosLocais.addAll(criaListaProjetos(mServicoDownloadProjeto.getListaDeProjetos()));
                                tempoFotos = false;
                                fim = true;
                                break;
                            case SOLICITA_NOVA_SENHA_USUARIO:
                                erroNaBuscaLocal = true;
                                fim = true;
                                break;
                            case ACESSO_NEGADO_LISTA:
                            case DESCONECTOU:
                            case CENTRAL_DESCONECTADA:
                            case AGUARDANDO_SENHA:
                                fim = true;
                                break;
                            case CENTRAL_TENTANDO_CONECTAR:
                                if(--tomores20Segundos == 0) {
                                    fim = true;
                                }
                                break;
                            case RECEBEU_LISTA_PROJETOS:
                                respostaCentral++;

                                // Photos are requested only for the first two project-list
                                // responses in the whole search; from the third on, the list is
                                // taken as is. For example, with three centrals the third one's
                                // list is added without a photo request.
                                if ((mServicoDownloadProjeto.getListaDeProjetos() != null) && (respostaCentral < 3)) {
                                    mServicoDownloadProjeto.solicitarFotosProjetos();
                                    tempoFotos = true;
                                } else {
                                    projetosLocais.addAll(criaListaProjetos(mServicoDownloadProjeto.getListaDeProjetos()));
                                    fim = true;
                                }
                                break;
                            case PING:
                                // PINGs count toward the photo timeout only after photos were
                                // requested.
                                if (tempoFotos) {
                                    qtdPing++;
                                    if (qtdPing >= DOWNLOAD_FOTOS_TIME_OUT) {
                                        projetosLocais.addAll(criaListaProjetos(mServicoDownloadProjeto.getListaDeProjetos()));
                                        fim = true;
                                    }
                                }
                                break;
                            case TAMANHO_ARQUIVO_DOWNLOAD:
                                // A download size report shows photos are still arriving, so the
                                // PING count restarts.
                                qtdPing = 0;
                                break;
                        }
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Each central is disconnected before the next one is asked.
                mServicoDownloadProjeto.desconectarNetCentral();
            }
        }

        // Recuperar cloud
        if (mUsuario != null && SuporteNET.temAcessoInternet()) {
            SUsuario user = GerenciadorSistema.getInstancia().autenticarUsuario(mUsuario.getEmail(), mUsuario.getSenha(), mUsuario.getBancoDados());
            if(user != null) {
                // The token is saved before the user replaces mUsuario below.
                GerenciadorSistema.getInstancia().salvarTokenUsuario(user);
            }
            // A failed cloud login is not an error when centrals already supplied projects; only
            // with no local projects is erroNaBuscaCloud set and the login fragment told.
            if ((user != null) || (projetosLocais.size() > 0)) {
                // Usuario autenticado no servidor da cloud, recuperar projetos.
                if(user != null) {
                    mUsuario = user;
                    if (user.getToken() != null) {
                        // Installations are fetched only when the authenticated user has a token.
                        List<SProject> instalacoes = GerenciadorSistema.getInstancia().RecuperarInstalacoes();
                        if (instalacoes != null) {
                            projetosCloud.addAll(instalacoes);
                        }
                    }
                }
            } else {
                erroNaBuscaCloud = true;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> mFragmentLoginUsuario.emailSenhaInvalidos());
                }
            }
        }

        // Passes false to exibirCarregando whatever the outcome, ending the loading state that
        // autenticarUsuario or listarProjetosLocais began with true.
        mFragmentLoginUsuario.exibirCarregando(false);

        // The authentication message is shown only when both searches failed and no local project
        // arrived. The two flags are cleared here and at the start of each search.
        if(erroNaBuscaLocal && projetosLocais.size() <= 0 && erroNaBuscaCloud) {
            erroNaBuscaLocal = false;
            erroNaBuscaCloud = false;

            Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.authentication_failed), null, "OK");
        } else if(projetosLocais.size() <= 0 && projetosCloud.size() <= 0) {
            Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.usuario_sem_projeto), null, "OK");
        } else {
            // The last user is saved only when at least one project was found.
            GerenciadorSistema.getInstancia().salvarUltimoUsuarioLogado(mUsuario);
            mListaProjetos.addAll(projetosLocais);
            // Each cloud project whose getGuidComMac matches a local one gives its installation to
            // that local project and is removed from projetosCloud. Example: locals A,B and cloud
            // B',C give list A, B (with B' installation), C, and projetosCloud ends as [C].
            for(Iterator<SProject> iterator = projetosCloud.iterator(); iterator.hasNext();) {
                SProject projetoCloud = iterator.next();
                SProject projeto = null;
                for(SProject local : projetosLocais) {
                    if(Objects.equals(projetoCloud.getGuidComMac(), local.getGuidComMac())) {
                        projeto = local;
                        break;
                    }
                }
                if(projeto == null) {
                    mListaProjetos.add(projetoCloud);
                } else {
                    projeto.setInstalacao(projetoCloud.getInstalacao());
                    iterator.remove();
                }
            }

            boolean abrirInstalacoes = false;

            // More than two project-list responses always opens the installations screen.
            if(respostaCentral > 2) {
                abrirInstalacoes = true;
            } else {
                // Otherwise distinct installations (by equals) in the merged list are added to the
                // response count; for example 1 response and 2 installations gives 3, which opens
                // the installations screen, while 1 and 1 keeps the plain list.
                List<SInstalacao> instalacoes = new ArrayList<>();
                if(mListaProjetos != null) {
                    for (SProject projeto : mListaProjetos) {
                        if ((projeto.getInstalacao() != null) && !instalacoes.contains(projeto.getInstalacao())) {
                            instalacoes.add(projeto.getInstalacao());
                        }
                    }
                }
                if((respostaCentral + instalacoes.size()) > 2) {
                    abrirInstalacoes = true;
                }
            }

            // Copied to a local variable so the lambda below can capture it.
            boolean mostrarInstalacoes = abrirInstalacoes;
            Activity activity = getActivity();
            if(activity != null) {
                // Both branches pop the login entry and remove the login fragment; the plain
                // branch then rebuilds the adapter over the now-filled mListaProjetos.
                activity.runOnUiThread(() -> {
                    if(!mostrarInstalacoes){
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(mFragmentLoginUsuario).commit();
                        configurarAdapter();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(mFragmentLoginUsuario).commit();
                        abrirInstalacoesRecuperadas(projetosLocais, projetosCloud);
                        mListener.carregaLarguraDosFrames();
                    }
                });
            }
        }

    }

    /**
     * Turns a central's project descriptions into SProject objects; a null list yields an empty
     * list. The project folder path and the photo lookup run after name, GUID and central are set,
     * so they see those values.
     */
    private List<SProject> criaListaProjetos(List<ProjetoCentral> listaProjetosCentral) {
        List<SProject> listaProjetos = new ArrayList<>();
        if (listaProjetosCentral == null) {
            return listaProjetos;
        }
        for(ProjetoCentral projetoCentral : listaProjetosCentral) {
            SProject sProject = new SProject();
            sProject.setNomeDoProjeto(projetoCentral.getNome());
            sProject.setGuidDoProjeto(projetoCentral.getGuidProjeto());
            sProject.setCentral(projetoCentral.getCentral());
            sProject.setLocalProjeto(Constantes.CONST_PASTA_PROJETO + sProject.getGuidComMac());
            sProject.setFoto(GerenciadorSistema.getInstancia().recuperarFotoProjeto(sProject));
            sProject.setProjetoUsuario(projetoCentral.isProjetoUsuario());
            listaProjetos.add(sProject);
        }
        return listaProjetos;
    }

    /**
     * Replaces the login container with an installations fragment. That fragment gets the local
     * list and the cloud-only leftovers, the current position, this fragment as login listener and
     * the current user. The entry goes on the back stack.
     */
    private void abrirInstalacoesRecuperadas(List<SProject> localList, List<SProject> cloudList) {
        STelaFragmentListaInstalacoesRecuperadas fragmentInstalacoes = new STelaFragmentListaInstalacoesRecuperadas();
        fragmentInstalacoes.setUltimaPosicao(mUltimaPosicao);
        fragmentInstalacoes.setProjetoLocalList(localList);
        fragmentInstalacoes.setProjetoCloudList(cloudList);
        fragmentInstalacoes.setListenerSUsuario(this);
        fragmentInstalacoes.setUsuario(mUsuario);

        if(getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentTelaProjetos, fragmentInstalacoes, "FragInstalacoesRecuperadas");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The login fragment is created and added on attach, before the listener check. The
        // previously logged-in user is passed to its constructor.
        mFragmentLoginUsuario = new STelaFragmentLoginUsuario(this, GerenciadorSistema.getInstancia().getUltimoUsuarioLogado(), true, true);
        if(getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragmentTelaProjetos, mFragmentLoginUsuario, "FragLoginUsuario");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // The hosting context must implement IListenerFragmentProjetosRecuperados; otherwise
        // attaching throws.
        if (context instanceof IListenerFragmentProjetosRecuperados) {
            mListener = (IListenerFragmentProjetosRecuperados) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Input of the form "u:db" is split into email "u" and database "db"; with limit -1 an input
     * "u:" gives an empty database name, and any parts after the second are ignored.
     */
    @Override
    public void autenticarUsuario(String usuario, String senha) {
        mFragmentLoginUsuario.exibirCarregando(true);
        mUsuario = new SUsuario();
        String email = usuario;

        if(usuario.contains(":")) {
            String[] dadosUsuario = usuario.split(":", -1);
            email = dadosUsuario[0];
            String banco = dadosUsuario[1];
            mUsuario.autalizarBancoDados(banco);
        }

        mUsuario.setEmail(email);
        mUsuario.setSenha(senha);
        iniciarBuscaDeProjetos();
    }

    /**
     * Clearing mUsuario makes buscarProjetoCentrais skip the cloud step and list only projects
     * from centrals.
     */
    @Override
    public void listarProjetosLocais() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> mFragmentLoginUsuario.exibirCarregando(true));
        }
        mUsuario = null;
        iniciarBuscaDeProjetos();
    }

    /**
     * Uses the same "email:database" convention as autenticarUsuario, defaulting to
     * BancoDados.PRODUCAO. The activity is captured before the thread starts, and results reach
     * the login fragment only if it is still added.
     */
    @Override
    public void redefenirSenha(String usuario) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> mFragmentLoginUsuario.exibirCarregando(true));
            Activity activity = getActivity();
            new Thread(() -> {
                String email = usuario;
                BancoDados bancoDados = BancoDados.PRODUCAO;

                if (email.contains(":")) {
                    String[] dadosUsuario = email.split(":", -1);
                    email = dadosUsuario[0];
                    bancoDados = Suporte.bancoDados(dadosUsuario[1]);
                }

                if (GerenciadorSistema.getInstancia().esqueceuSenha(email, bancoDados)) {
                    activity.runOnUiThread(() -> { if (mFragmentLoginUsuario.isAdded()) mFragmentLoginUsuario.senhaEnviada(); });
                } else {
                    activity.runOnUiThread(() -> { if (mFragmentLoginUsuario.isAdded()) mFragmentLoginUsuario.problemaParaEnviarEmail(); });
                }
            }).start();
        }
    }

    @Override
    public void telaVoltar() {
        if(getActivity() != null) {
            // Marks the screen as left only when an activity exists, which also stops a running
            // discovery countdown.
            mListener.resetarLarguraDosFrames();
            getActivity().getSupportFragmentManager().popBackStack();
            mSaiuDaTela = true;
        }
    }

    /**
     * Binds each project to a card with a 16:9 photo and a select toggle. Row count comes from the
     * fragment's mListaProjetos, the same object passed in by configurarAdapter.
     */
    public class ProjetosAdapter extends RecyclerView.Adapter<ProjetosAdapter.ItemViewHolder> {

        private List<SProject> listaProjetos;

        ProjetosAdapter (List<SProject> listaProjetos) {
            this.listaProjetos = listaProjetos;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemHolder, int position) {

            final SProject projeto = listaProjetos.get(position);
            itemHolder.mTextViewName.setText(projeto.getNomeDoProjeto());

            Bitmap fotoRecortada;
            Bitmap foto = projeto.getFoto();
            // A project without a photo falls back to the placeholder.
            if (foto == null) {
                fotoRecortada = mProjetoSemFoto;
            } else {
                fotoRecortada = foto;
            }

            int largura = fotoRecortada.getWidth();
            // Crops the photo vertically to 16:9 around its centre. Example: 1600x1200 gives
            // altura 900 and y 150, cut from rows 150 to 1050. A 1600x800 photo gives y -50 and
            // fails the bounds check, so it is scaled to 1600x900 instead.
            int altura = largura * 9 / 16;

            int x = 0;
            int y = (fotoRecortada.getHeight() - altura) / 2;

            if ((y + altura > fotoRecortada.getHeight()) || (x + largura > fotoRecortada.getWidth())) {
                if (y < 0) {
                    fotoRecortada = Bitmap.createScaledBitmap(fotoRecortada, largura, altura, true);
                }
            } else {
                fotoRecortada = Bitmap.createBitmap(fotoRecortada, x, y, largura, altura);
            }

            itemHolder.mImageViewProjeto.setImageBitmap(fotoRecortada);

            ViewGroup.LayoutParams params = itemHolder.mImageViewProjeto.getLayoutParams();
            // Width is the full screen width and height comes from larguraImagemProjeto; the same
            // params object is then applied to the card too.
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = larguraImagemProjeto(getResources().getDisplayMetrics());
            itemHolder.mImageViewProjeto.setLayoutParams(params);
            itemHolder.mCardView.setLayoutParams(params);

            // Button state is set again on every bind because holders are reused for different
            // projects; membership uses equals on SProject.
            carregaBotao(itemHolder.mBotaoSelecionar, mListaProjetosSelecionados.contains(projeto));
            itemHolder.mBotaoSelecionar.setOnClickListener(v -> {
                if(!mListaProjetosSelecionados.contains(projeto))
                {
                    mListaProjetosSelecionados.add(projeto);
                    carregaBotao(itemHolder.mBotaoSelecionar, true);
                }
                else
                {
                    mListaProjetosSelecionados.remove(projeto);
                    carregaBotao(itemHolder.mBotaoSelecionar, false);
                }
            });
        }

        /**
         * Swaps background, text colour and label between the selected and unselected looks.
         */
        private void carregaBotao(Button botao, boolean ativado) {
            if(ativado) {
                botao.setBackground(getResources().getDrawable(R.drawable.button_branco_selecionado_projeto));
                botao.setTextColor(Color.BLACK);
                botao.setText(getResources().getString(R.string.projeto_selecionado));
            } else {
                botao.setBackground(getResources().getDrawable(R.drawable.button_transparente_selecionar_projeto));
                botao.setTextColor(Color.WHITE);
                botao.setText(getResources().getString(R.string.selecionar_projeto));
            }
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's list rather than the constructor argument; both are the same
            // object when built by configurarAdapter.
            return mListaProjetos == null ? 0 : mListaProjetos.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            final View cardView;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            cardView = inflater.inflate(R.layout.item_projeto_recuperado, parent, false);
            return new ItemViewHolder(cardView);
        }

        /**
         * Looks up the views of one row once, when the holder is created. The font is applied only
         * while the fragment has a context.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTextViewName;
            private final ImageView mImageViewProjeto;
            private final Button mBotaoSelecionar;
            private final CardView mCardView;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                mTextViewName = itemView.findViewById(R.id.tvNomeProjeto);
                mImageViewProjeto = itemView.findViewById(R.id.ivProjeto);
                mBotaoSelecionar = itemView.findViewById(R.id.btSelecionarProjeto);
                mCardView = itemView.findViewById(R.id.cardlist_item);
                if(getContext() != null) {
                    mTextViewName.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                    mBotaoSelecionar.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                }
            }
        }
    }

    /**
     * Position stored by the last instalarProjetos call or by setUltimaPosicao.
     */
    public int getUltimaPosicao() {
        return mUltimaPosicao;
    }

    public void setUltimaPosicao(int ultimaPosicao) {
        this.mUltimaPosicao = ultimaPosicao;
    }
}
