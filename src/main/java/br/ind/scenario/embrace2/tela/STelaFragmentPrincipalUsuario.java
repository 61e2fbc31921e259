/*
 * Shows the active project's signed-in user (name, e-mail, photo, keep-connected toggle and, for
 * admins, a user-management button) and drives a chain of asynchronous loads while a loading
 * indicator is shown. Creating the view requests the user list, and recebeuListaUsuarios swaps in
 * the matching server user and asks GerenciadorProjeto to check its version, with this fragment as
 * listener. finalizouChecagemUsuarios refreshes the views and, for admins, requests the central
 * project list. recebeuListaProjetoCentral then adopts the local copy of the user project or
 * downloads it, and downloadProjetoFinalizou requests the list again. mRecebeuDados records
 * whether the chain reached its end, which retomarComunicacao uses to restart it.
 */
package br.ind.scenario.embrace2.tela;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.componentes.SCheckBox;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerControleUsuario;
import br.ind.scenario.embrace2.servico.IListenerProjetos;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The host activity must implement IListenerFramentPrincipalUsuario; onAttach enforces this and
 * onDetach clears mListener, and recebeuListaProjetoCentral returns early when it is null.
 */
public class STelaFragmentPrincipalUsuario extends Fragment implements IListenerProjetos, IListenerControleUsuario, IFragmentControleUsuario {

    /**
     * Read once when the fragment is constructed and never reassigned here, while
     * recebeuListaProjetoCentral reads the active project from Suporte again directly.
     */
    private SProject mProjetoAtivo = Suporte.getInstancia().getProjetoAtivo();

    private TextView tvEmail;
    private TextView tvNome;
    private CircleImageView mIvFotoUsuario;
    private TextView mTvManterConectado;
    private SCheckBox mCbManterConectado;
    private IGerenciadorSistema mGerenciadorSistema = GerenciadorSistema.getInstancia();
    private Button btAdministrarUsuarios;
    /**
     * Set when a project download completes and reset by the next project-list pass that finds the
     * user project locally, so installation and user are copied only once per download.
     */
    private boolean fezDownloadDoEApp = false;
    /**
     * False from the moment data is requested until the chain ends in finalizouRecebimentoDeDados;
     * retomarComunicacao only restarts the requests while it is false.
     */
    private boolean mRecebeuDados = false;

    private IListenerFramentPrincipalUsuario mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stela_fragment_principal_usuario, container, false);

        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        tvTituloTopo.setText(mProjetoAtivo.getNomeDoProjeto());

        mTvManterConectado = view.findViewById(R.id.tvManterConectado);
        mCbManterConectado = view.findViewById(R.id.cbManterConectado);
        ConstraintLayout clManterConectado = view.findViewById(R.id.clManterConectado);
        // One handler shared by the label, the checkbox and its container, so a tap on any of them
        // flips lembrarSenha of the active user; atualizaManterConectado then repaints and saves
        // the choice.
        View.OnClickListener listener = v -> {
            if (mProjetoAtivo != null) {
                if (mProjetoAtivo.getUsuario() != null) {
                    mProjetoAtivo.getUsuario().setLembrarSenha(!mProjetoAtivo.getUsuario().getLembrarSenha());
                }
            }
            atualizaManterConectado();
        };

        mTvManterConectado.setOnClickListener(listener);
        mCbManterConectado.setOnClickListener(listener);
        clManterConectado.setOnClickListener(listener);

        ImageView ivVoltarTelaAmbientes = view.findViewById(R.id.ivVoltarTelaAmbientes);
        // Pops this screen from the activity back stack before notifying the listener.
        ivVoltarTelaAmbientes.setOnClickListener(v -> {
            if (getActivity() != null) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                manager.popBackStack();
            }
            mListener.telaVoltar();
        });

        ImageView ivEnviarDados = view.findViewById(R.id.ivEnviarDados);
        ivEnviarDados.setOnClickListener(v -> mListener.abrirTelaAdicionarEditarUsuario());

        btAdministrarUsuarios = view.findViewById(R.id.btAdministrarUsuarios);
        btAdministrarUsuarios.setOnClickListener(v -> mListener.abrirTelaAdministrarUsuarios());

        tvEmail = view.findViewById(R.id.tvEmail);
        tvNome = view.findViewById(R.id.tvNome);
        mIvFotoUsuario = view.findViewById(R.id.ivFotoUsuario);

        // Fonts need a Context; without one the views keep the typefaces from the layout.
        if (getContext() != null) {
            Typeface fonteRegular = Fontes.getFonte(getContext(), "Montserrat-Regular");
            tvEmail.setTypeface(fonteRegular);
            tvNome.setTypeface(fonteRegular);
            btAdministrarUsuarios.setTypeface(fonteRegular);
            tvTituloTopo.setTypeface(fonteRegular);
            mTvManterConectado.setTypeface(fonteRegular);
        }

        // User data is shown from the locally stored project first, then solicitarDados starts the
        // refresh that may replace it.
        carregarDadosUsuario();
        solicitarDados();
        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        return view;
    }

    /**
     * Starts the load chain: clears mRecebeuDados and shows the loading indicator, which stays
     * until finalizouRecebimentoDeDados runs. The user list comes back through
     * recebeuListaUsuarios on this fragment.
     */
    private void solicitarDados() {
        mRecebeuDados = false;
        mListener.exibirCarregando(true);
        GerenciadorProjeto.getInstance().solicitarListaUsuarios(this);
    }

    private void finalizouRecebimentoDeDados() {
        mRecebeuDados = true;
        mListener.exibirCarregando(false);
    }

    /**
     * With no project or no user nothing changes. A null name keeps whatever tvNome already held
     * and a null photo keeps the current image. The admin flag makes the management button VISIBLE
     * or GONE, so non-admins don't even reserve its space.
     */
    public void carregarDadosUsuario() {
        if (mProjetoAtivo != null) {
            if (mProjetoAtivo.getUsuario() != null) {
                tvEmail.setText(mProjetoAtivo.getUsuario().getEmail());
                if (mProjetoAtivo.getUsuario().getNome() != null) {
                    tvNome.setText(mProjetoAtivo.getUsuario().getNome());
                }
                if (mProjetoAtivo.getUsuario().getLembrarSenha()) {
                    mTvManterConectado.setTextColor(getResources().getColor(R.color.cor_azul_destaque_telas_usuario));
                    mCbManterConectado.setSelecionado(true);
                } else {
                    mTvManterConectado.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
                    mCbManterConectado.setSelecionado(false);
                }
                if (mProjetoAtivo.getUsuario().getFoto() != null) {
                    mIvFotoUsuario.setImageBitmap(mProjetoAtivo.getUsuario().getFoto());
                }

                int permissao;
                if (mProjetoAtivo.getUsuario().getAdmin()) {
                    permissao = View.VISIBLE;
                } else {
                    permissao = View.GONE;
                }
                btAdministrarUsuarios.setVisibility(permissao);

            }
        }
    }

    /**
     * Same colour and checkbox rules as carregarDadosUsuario, but also saves the project settings
     * so the toggled lembrarSenha persists; nothing is saved when there is no user.
     */
    private void atualizaManterConectado() {
        if (mProjetoAtivo != null) {
            if (mProjetoAtivo.getUsuario() != null) {
                if (mProjetoAtivo.getUsuario().getLembrarSenha()) {
                    mTvManterConectado.setTextColor(getResources().getColor(R.color.cor_azul_destaque_telas_usuario));
                    mCbManterConectado.setSelecionado(true);
                } else {
                    mTvManterConectado.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
                    mCbManterConectado.setSelecionado(false);
                }
                mGerenciadorSistema.salvarConfiguracoesDoProjeto(mProjetoAtivo);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host doesn't implement the listener, since every button and data
        // callback goes through mListener.
        if (context instanceof STelaFragmentPrincipalUsuario.IListenerFramentPrincipalUsuario) {
            mListener = (STelaFragmentPrincipalUsuario.IListenerFramentPrincipalUsuario) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void recebeuListaProjetoCentral(List<ProjetoCentral> lista) {
        if (mListener == null) {
            return;
        }

        // The whole central list goes to the host, whether or not a user project is found in it.
        mListener.setProjetoCentralLista(lista);

        // Only the first entry marked as the user project is handled; the return below ends the
        // method whether it was found or downloaded.
        for (ProjetoCentral p : lista) {
            if (p.isProjetoUsuario()) {
                List<SProject> listaDeProjetos = GerenciadorSistema.getInstancia().listaDeProjetos();
                boolean encontrou = false;
                if (listaDeProjetos != null) {
                    for (SProject projeto : listaDeProjetos) {
                        // Local projects are matched by GUID-with-MAC; a match only counts as
                        // found if it has a local XML, so a copy without one is treated as missing
                        // and downloaded.
                        if (projeto.getGuidComMac() != null && projeto.getGuidComMac().equals(p.getGuidComMac())) {
                            encontrou = projeto.getLocalXML() != null;
                            if (encontrou) {
                                Suporte.getInstancia().setProjetoEApp(projeto);

                                // Environments are loaded from the XML only when the project has
                                // no list yet.
                                if (projeto.getListaAmbiente() == null) {
                                    GerenciadorSistema.getInstancia().carregaListaAmbientesXML(projeto);
                                    projeto.carregaAmbientesSimples();
                                }

                                SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
                                if (projetoAtivo != null) {
                                    // The local copy takes over installation and user only when
                                    // the active project is not itself a user project and a
                                    // download has just finished.
                                    if (!projetoAtivo.isProjetoUsuario()) {
                                        if (fezDownloadDoEApp) {
                                            fezDownloadDoEApp = false;
                                            projeto.setInstalacao(Suporte.getInstancia().getProjetoAtivo().getInstalacao());
                                            // Visibility is computed before setUsuario overwrites
                                            // the user, so it reflects whether the downloaded copy
                                            // already carried a user of its own.
                                            projeto.setVisivel(projeto.getUsuario() != null);
                                            projeto.setUsuario(Suporte.getInstancia().getProjetoAtivo().getUsuario());
                                            mGerenciadorSistema.salvarConfiguracoesDoProjeto(projeto);
                                        }
                                    }
                                }
                                // For admins the loading indicator is cleared here, once the
                                // user project is present locally, or after the loop when the
                                // list has no user project.
                                finalizouRecebimentoDeDados();
                                break;
                            }
                        }
                    }
                }

                // Projeto do usuario ainda nao existe localmente: baixa da central
                if (!encontrou) {
                    // Progress for this GUID is reset to 0 before downloading. The loading
                    // indicator stays shown because the chain isn't finished; when
                    // downloadProjetoFinalizou is called it requests the list again and this
                    // method finds the new copy.
                    GerenciadorSistema.getInstancia().setMapAtualizacaoDescompactacao(p.getGuidComMac(), 0);
                    GerenciadorProjeto.getInstance().downloadProjeto(p, mProjetoAtivo.getUsuario(), this);
                }
                return;
            }
        }
        // No entry is a user project, so the chain ends here.
        finalizouRecebimentoDeDados();
    }

    @Override
    public void downloadProjetoFinalizou() {
        // Set before the new list request so the next recebeuListaProjetoCentral pass copies
        // installation and user into the fresh copy.
        fezDownloadDoEApp = true;
        checarProjetoEApp();
    }

    private void checarProjetoEApp() {
        // Requests the central project list with this fragment as IListenerProjetos, whose
        // recebeuListaProjetoCentral handles the reply.
        GerenciadorProjeto.getInstance().solicitarListaProjetos(true, this);
    }

    @Override
    public void finalizouChecagemUsuarios(List<SUsuario> lista) {
        Activity activity = getActivity();
        if (activity != null) {
            // Views are updated through runOnUiThread whatever thread delivered the list; when the
            // fragment has no activity nothing runs and the loading indicator is not cleared here.
            activity.runOnUiThread(() -> {
                carregarDadosUsuario();
                if (mProjetoAtivo != null) {
                    if (mProjetoAtivo.getUsuario() != null) {
                        // Admins go on to the project-list step, which clears the indicator later;
                        // other users end the chain now.
                        if (mProjetoAtivo.getUsuario().getAdmin()) {
                            checarProjetoEApp();
                            return;
                        }
                    }
                }
                finalizouRecebimentoDeDados();
            });
        }
    }

    @Override
    public void recebeuListaUsuarios(List<SUsuario> lista) {
        if (mProjetoAtivo == null) {
            return;
        }
        if (mProjetoAtivo.getUsuario() == null) {
            return;
        }

        // The server entry with the same e-mail replaces the local user after the locally stored
        // version date is copied onto it; without a match the local user stays.
        for (SUsuario u : lista) {
            if (u.getEmail().equals(mProjetoAtivo.getUsuario().getEmail())) {
                u.setDataVersao(GerenciadorSistema.getInstancia().recuperarVersaoUsuario(mProjetoAtivo.getUsuario()));
                mProjetoAtivo.setUsuario(u);
                break;
            }
        }

        // The version check runs with whichever user is now set, matched or not.
        GerenciadorProjeto.getInstance().checarVersaoDoUsuario(mProjetoAtivo.getUsuario(), this);
    }

    @Override
    public void finalizouEnvioDosDadosDoUsuario() {
    }

    @Override
    public void finalizouEnvioFotoUsuario() {
    }

    @Override
    public void erroAoEnviarArquivoUsuario() {
    }

    //Tenta baixar o projeto específico do usuario novamente
    @Override
    public void retomarComunicacao() {
        // Only restarts when the chain has not finished; pending user files are dropped from the
        // download queue before the requests begin again.
        if (!mRecebeuDados) {
            GerenciadorProjeto.getInstance().removerArquivosDeUsuarioDaFilaDeDownload();
            solicitarDados();
        }
    }

    @Override
    public void mostrarMensagemAtualizacao() {

    }

    /**
     * Callbacks the host provides on top of IListenerFragmentControleUsuario, which supplies the
     * telaVoltar and exibirCarregando calls used above.
     */
    public interface IListenerFramentPrincipalUsuario extends IListenerFragmentControleUsuario {

        void setProjetoCentralLista(List<ProjetoCentral> lista);
        void abrirTelaAdicionarEditarUsuario();
        void abrirTelaAdministrarUsuarios();
    }
}
