/*
 * First step of the add/edit notification form: it collects the name and message into an Avisos
 * and hands it to the listener's abrirTelaAdicionarEditarAviso2. The host context must implement
 * TelasAvisoListener, and setAvisos has to run before the view is created, because carregarDados
 * reads mAvisos only then. setAvisos also keeps a clone that the back button compares against, to
 * warn about discarded edits. In parallel, onViewCreated asks for the project list.
 * recebeuListaProjetoCentral either adopts a local user project as the eApp project or starts its
 * download, and downloadProjetoFinalizou asks for the list again; the loading overlay is hidden
 * only when this cycle settles.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.fabrica.SFabricaObjetos;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerProjetos;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class STelaAvisoAdicionarEditar extends Fragment implements IListenerProjetos {
    //Atributos
    private TelasAvisoListener mListener;
    private EditText mEtNome, mEtMensagem;
    private TextView mTvTitulo;
    /**
     * Notification being edited. It is null for a new one until atualizarDados creates an empty
     * Avisos.
     */
    private Avisos mAvisos;
    /**
     * Baseline that the back button compares with mAvisos. When null, atualizarDados replaces it
     * with a fresh Avisos, so a new notification is compared against an empty one.
     */
    private Avisos mAvisosOld;
    /**
     * Set when a download finishes, so that the next list received copies installation and user
     * from the active project once, then cleared.
     */
    private boolean fezDownloadDoEApp = false;
    /**
     * Loading overlay, shown from view creation until retirarLoad hides it.
     */
    private ConstraintLayout mLayoutCarregandoDados;

    public STelaAvisoAdicionarEditar() {
    }


    /**
     * Método de criação do fragmento local (Fragment)
     *
     * @param savedInstanceState bundle do sistema
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adicionar_editar_notificacao, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        ImageView ivFechar = view.findViewById(R.id.ivFechar);
        mEtNome = view.findViewById(R.id.etNomeNotificacao);
        mEtMensagem = view.findViewById(R.id.etMensagemNotificacao);
        Button btnProximo = view.findViewById(R.id.btnProximo);
        ScrollView svFormulario = view.findViewById(R.id.svFormulario);
        TextView tvNome = view.findViewById(R.id.tvNome);
        TextView tvMensagem = view.findViewById(R.id.tvMensagem);
        mLayoutCarregandoDados = view.findViewById(R.id.layoutCarregandoDados);

        // The overlay stays up until the project check started by checarProjetoEApp reaches
        // retirarLoad.
        mLayoutCarregandoDados.setVisibility(View.VISIBLE);

        // Setting the raw input type to plain text after choosing the Done action makes the
        // keyboard offer Done rather than a newline key.
        mEtMensagem.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtMensagem.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Fonts are applied only while a context is available.
        if (getContext() != null) {
            Typeface typeface = Fontes.getFonte(getContext(), "Montserrat-Regular");
            mTvTitulo.setTypeface(typeface);
            tvSubtitulo.setTypeface(typeface);
            tvNome.setTypeface(typeface);
            tvMensagem.setTypeface(typeface);
            mEtNome.setTypeface(typeface);
            mEtMensagem.setTypeface(typeface);
            btnProximo.setTypeface(typeface);
        }

        // The form is first copied into mAvisos so that the comparison sees the current edits. A
        // difference from the baseline asks for confirmation, and voltar runs only from the
        // dialog.
        ivVoltar.setOnClickListener(v -> {
                    atualizarDados();
                    if (mAvisosOld != null && !mAvisosOld.equals(mAvisos)) {
                        DialogUtils.showDialog(getString(R.string.alteracoesSeraoDescartadas), dialogView -> voltar(),
                                true, requireActivity());
                    } else {
                        voltar();
                    }
                }
        );

        // Close ends the whole notification flow through the listener without checking for unsaved
        // edits.
        ivFechar.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.fecharTelaAviso(true);
            }
        });

        btnProximo.setOnClickListener(v -> {

                    if (getActivity() != null) {
                        Suporte.fecharTeclado(getView(), getActivity());
                    }

                    // The name is required. Whitespace-only text counts as empty and shows the
                    // nome_nulo message instead of advancing.
                    if (mEtNome.getText() != null && mEtNome.getText().toString().trim().length() > 0) {

                        atualizarDados();

                        if (mListener != null) {
                            // The second screen receives mAvisos with the name and message just
                            // applied.
                            mListener.abrirTelaAdicionarEditarAviso2(mAvisos);
                        }
                    } else {
                        Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.nome_nulo), null, getString(R.string.btn_menu_ok));
                    }
                }
        );

        // Fills the fields from whatever setAvisos supplied before this point.
        carregarDados();

        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        Suporte.clicarForaSaiDoTeclado(svFormulario, getActivity());

        // Starts the project list request; the reply arrives in recebeuListaProjetoCentral.
        checarProjetoEApp();
    }

    /**
     * Copies the form text into mAvisos, creating it and the baseline when absent. A blank name
     * leaves the previous name unchanged, while a blank message is stored as null. For example,
     * name "  " and message "" on an existing notification keep its name and set the message to
     * null.
     */
    private void atualizarDados() {

        if (mAvisosOld == null) {
            mAvisosOld = new Avisos();
        }

        if (mAvisos == null) {
            mAvisos = new Avisos();
        }

        if (mEtNome.getText().toString().trim().length() > 0) {
            mAvisos.setNome(mEtNome.getText().toString());
        }

        if (mEtMensagem.getText().toString().trim().length() > 0) {
            mAvisos.setMensagem(mEtMensagem.getText().toString());
        } else {
            mAvisos.setMensagem(null);
        }
    }

    /**
     * Hides the keyboard, asks the listener to reload the notification, then removes this screen
     * from the stack.
     */
    private void voltar() {
        if (getActivity() != null) {
            Suporte.fecharTeclado(getView(), getActivity());
        }
        if (mListener != null) {
            mListener.recarregarAviso();
            mListener.removerTelaDaPilha();
        }
    }

    /**
     * A null mAvisos means a new notification: the fields are emptied and the title is
     * nova_notificacao. Otherwise the title shows the notification's name.
     */
    private void carregarDados() {
        if (mAvisos == null) {
            mEtNome.setText("");
            mEtMensagem.setText("");
            mTvTitulo.setText(getString(R.string.nova_notificacao));
        } else {
            mEtNome.setText(mAvisos.getNome());
            mEtMensagem.setText(mAvisos.getMensagem());
            mTvTitulo.setText(mAvisos.getNome());
        }
    }


    /**
     * The host context must implement TelasAvisoListener; otherwise attaching fails with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TelasAvisoListener) {
            mListener = (TelasAvisoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Método que remove o Listener quando o fragmento é desanexado.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Stores a clone as mAvisosOld before keeping the given instance as mAvisos. A null argument
     * leaves mAvisosOld untouched. If clone throws, the stack trace is printed and mAvisosOld
     * keeps its previous value.
     */
    public void setAvisos(Avisos avisos) {
        if (avisos != null) {
            try {
                mAvisosOld = (Avisos) avisos.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        this.mAvisos = avisos;
    }

    /**
     * Only the first user project in the list is handled; the loop always breaks after it. If a
     * local copy with the same guid and XML exists, it becomes the eApp project and the overlay is
     * hidden. Otherwise a download starts, and its completion requests the list again. With no
     * user project in the list, the overlay is hidden too.
     */
    @Override
    public void recebeuListaProjetoCentral(List<ProjetoCentral> lista) {
        // True only when a matching local project has a local XML. It decides between using that
        // project and downloading it.
        boolean carregarProjetoUsuario = false;

        mainLoop:
        for (ProjetoCentral projetoCentral : lista) {
            if (!projetoCentral.isProjetoUsuario()) {
                continue;
            }

            List<SProject> projetos = GerenciadorSistema.getInstancia().listaDeProjetos();

            if (projetos != null) {
                for (SProject p : projetos) {
                    // Projects match by guid-with-MAC; a local project with a null guid never
                    // matches.
                    if (p.getGuidComMac() != null && p.getGuidComMac().equals(projetoCentral.getGuidComMac())) {
                        carregarProjetoUsuario = p.getLocalXML() != null;

                        if (carregarProjetoUsuario) {
                            Suporte.getInstancia().setProjetoEApp(p);

                            // A project without its environment list is rebuilt in full, its
                            // permissions are loaded and its environments are parsed from the XML.
                            if (p.getListaAmbiente() == null) {
                                p = SFabricaObjetos.getInstance().criarProjetoCompleto(p);

                                if (p != null) {
                                    p.carregarPermissoes();
                                    NodeList listaAmbientes = p.getXMLAmbientes();
                                    LinkedHashMap<String, SAmbiente> ambientes = new LinkedHashMap<>();

                                    if (listaAmbientes != null) {
                                        for (int x = 0; x < listaAmbientes.getLength(); x++) {
                                            Node el = listaAmbientes.item(x);
                                            SAmbiente ambiente = new SAmbiente();
                                            // An environment node is kept only if it has a Code
                                            // attribute and the permission check passes for that
                                            // integer. Integer.parseInt throws
                                            // NumberFormatException for a non-numeric Code.
                                            Node idAmbiente = el.getAttributes().getNamedItem("Code");

                                            if (idAmbiente != null && Suporte.getInstancia().checarPermissaoAmbientes(Integer.parseInt(idAmbiente.getNodeValue()))) {
                                                ambiente.carregarXML(el);
                                                // The LinkedHashMap keeps XML order and is keyed by
                                                // the environment's own code as a string.
                                                ambientes.put(String.valueOf(ambiente.getCodigo()), ambiente);
                                            }
                                        }

                                        p.setListaAmbiente(ambientes);
                                    }
                                }
                            }

                            SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();

                            // Runs only right after a download, while the active project is not a
                            // user project. Visibility is set from whether the project already had
                            // a user, before that user is overwritten with the active project's
                            // user and the result saved.
                            if (p != null && projetoAtivo != null && !projetoAtivo.isProjetoUsuario() && fezDownloadDoEApp) {
                                fezDownloadDoEApp = false;
                                p.setInstalacao(Suporte.getInstancia().getProjetoAtivo().getInstalacao());
                                p.setVisivel(p.getUsuario() != null);
                                p.setUsuario(Suporte.getInstancia().getProjetoAtivo().getUsuario());
                                GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(p);
                            }

                            // Hides the overlay and leaves both loops after the first usable
                            // match.
                            retirarLoad();

                            break mainLoop;
                        }
                    }
                }
            }

            if (!carregarProjetoUsuario) {

                // No usable local copy: resets the decompression progress entry for this guid to
                // 0, then downloads. This fragment is the listener, so downloadProjetoFinalizou
                // follows.
                GerenciadorSistema.getInstancia().setMapAtualizacaoDescompactacao(projetoCentral.getGuidComMac(), 0);
                GerenciadorProjeto.getInstance().downloadProjeto(projetoCentral,
                        Suporte.getInstancia().getProjetoAtivo().getUsuario(),
                        this);
            }

            // Returning skips the final retirarLoad, so the overlay stays visible while a download
            // runs.
            return;
        }

        // Reached only when the list holds no user project.
        retirarLoad();
    }

    /**
     * Posts the hide to the main looper, so the view is changed on the UI thread whichever thread
     * the callback runs on. Nothing happens once detached.
     */
    private void retirarLoad() {
        Context context = getContext();
        if (context != null) {
            new Handler(context.getMainLooper()).post(() -> mLayoutCarregandoDados.setVisibility(View.GONE));
        }
    }

    /**
     * Sets the flag before asking for the list again, so the next recebeuListaProjetoCentral
     * applies the post-download copy of installation and user.
     */
    @Override
    public void downloadProjetoFinalizou() {
        fezDownloadDoEApp = true;
        checarProjetoEApp();
    }

    private void checarProjetoEApp() {
        GerenciadorProjeto.getInstance().solicitarListaProjetos(true, this);
    }
}
