/*
 * Drives a form for creating a new user or editing an existing one within a project: email, name,
 * password, photo, admin and remote-access flags, permission switches and the set of project GUIDs
 * the user belongs to. The host sets the user, project and project list through setters before the
 * view is built. carregarDadosTela then picks the edit mode and carregarDados copies the user into
 * the widgets. Clicks write straight into mUsuario and raise dirty flags. salvarUsuario checks
 * those flags and, on a worker thread, sends the registration, then the photo, then the permission
 * file. The remaining steps are chained through the IListenerControleUsuario callbacks until a
 * success message or an error returns to the previous screen.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.componentes.SCheckBox;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerControleUsuario;
import br.ind.scenario.embrace2.suporte.CapturarImagemInterface;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.EmailEditTextFilter;
import br.ind.scenario.embrace2.suporte.ISOInputFilter;
import br.ind.scenario.embrace2.suporte.Suporte;

import com.dd.plist.NSArray;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment that edits one SUsuario in place; it also serves as the listener for the manager's
 * upload callbacks and for the password-reset screen it opens.
 */
public class STelaFragmentAdicionarEditarUsuario extends Fragment implements IListenerControleUsuario, STelaFragmentRedefinirSenha.IListenerRedefinirSenha, IFragmentControleUsuario {

    // Modo de edição da tela: novo usuário, usuário logado, outro usuário
    enum MODO_DE_EDICAO{NOVO, LOGADO, OUTRO};

    /**
     * Host activity, bound in onAttach and cleared in onDetach; it opens sub-screens, shows the
     * loading state and supplies the container ID for fragment transactions.
     */
    private IListenerFragmentAdicEditarUsuario mListener;
    /**
     * Set only by carregarDadosTela. NOVO when no user was supplied, LOGADO when the user's email
     * matches the active project's logged-in user ignoring case, and OUTRO otherwise.
     */
    private MODO_DE_EDICAO mModo;
    /**
     * The user being edited; checkbox handlers and the GUID toggles mutate this object directly,
     * so the on-screen state and the object stay in step before saving.
     */
    private SUsuario mUsuario;
    private TextView mTextViewEmail;
    private TextView mTvAcessoRemoto;
    private TextView mTvAdmin;
    private TextView mTituloTela;
    private SCheckBox mCbAcessoRemoto;
    private SCheckBox mCbAdmin;
    private SCheckBox mCbEApp;
    /**
     * Raised by the admin and remote-access toggles and by photo deletion; cleared at the start of
     * enviarCadastro.
     */
    private boolean mTeveAlteracaoPermissao = false;
    private EditText mEditTextEmail;
    private EditText mEditTextSenha;
    private EditText mEditTextNome;
    private CircleImageView mIvFotoUsuario;
    /**
     * True when the permission file must be regenerated and uploaded after the registration.
     * teveAlteracao also ORs the other permission changes into it.
     */
    private boolean mEnviarDadosProjetos = false;
    /**
     * True once a new photo was picked; salvarUsuario's worker then uploads it before the project
     * data, and finalizouEnvioFotoUsuario clears it.
     */
    private boolean mEnviarFoto = false;
    /**
     * Must be set before onCreateView, which reads the project name without a null check.
     */
    private SProject mProjeto;
    /**
     * Source of the custom-project checklist; entries flagged as user projects are skipped there
     * and when an admin is auto-associated.
     */
    private List<ProjetoCentral> mProjetoCentralList;
    private final Suporte mSuporte = Suporte.getInstancia();
    /**
     * Null means unchanged. A non-null value counts as a change in teveAlteracao and is written by
     * enviarDadosProjeto; it is filled by the defaults for a new user or by
     * setCategoriasArray/setAmbientesArray.
     */
    private NSArray mCategoriasArray = null;
    private NSArray mAmbientesArray = null;
    private ImageView imageSenha;
    /**
     * Marks a save in progress so retomarComunicacao can restart salvarUsuario when the connection
     * comes back.
     */
    private boolean mSalvarUsuario = false;
    private Button botaoRedefinirSenha;
    private SCheckBox cbEditEvents;
    private TextView tvEditEvents;
    private SCheckBox cbEditCAT;
    private TextView tvEditCAT;
    /**
     * Stored values of the edit-events and edit-CAT permissions, loaded in carregarDados, compared
     * with the checkboxes to detect a change and to decide which of the two gets saved.
     */
    private boolean currentEditEvents;
    private boolean currentEditCAT;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the widgets. The order below matters: carregarDadosTela
        // must run before the listeners use mModo, and carregarDados runs after it so that the
        // widgets reflect the user chosen for that mode.
        View view = inflater.inflate(R.layout.fragment_stela_fragment_adicionar_editar_usuario, container, false);

        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        tvTituloTopo.setText(mProjeto.getNomeDoProjeto());

        imageSenha = view.findViewById(R.id.ivSenha);
        mCbAdmin = view.findViewById(R.id.cbAdmin);
        mTituloTela = view.findViewById(R.id.tvTituloTela);
        mCbAcessoRemoto = view.findViewById(R.id.cbAcessoRemoto);
        mCbEApp = view.findViewById(R.id.cbEApp);
        mTextViewEmail = view.findViewById(R.id.textViewEmail);
        mEditTextEmail = view.findViewById(R.id.etEmail);
        mEditTextNome = view.findViewById(R.id.etNome);
        mEditTextSenha = view.findViewById(R.id.etSenha);
        mIvFotoUsuario = view.findViewById(R.id.ivFotoUsuario);
        TextView tvAtribuicoes = view.findViewById(R.id.tvAtribuicoes);
        TextView tvProjetoCustom = view.findViewById(R.id.tvProjetoCustom);
        TextView tvEApp = view.findViewById(R.id.tvEApp);
        mTvAcessoRemoto = view.findViewById(R.id.tvAcessoRemoto);
        mTvAdmin = view.findViewById(R.id.tvAdmin);
        Button btCategoriasPermitidas = view.findViewById(R.id.btCategoriasPermitidas);
        Button btAmbientesHabilitados = view.findViewById(R.id.btAmbientesHabilitados);
        ImageView ivVoltarTelaAmbientes = view.findViewById(R.id.ivVoltarTelaAmbientes);
        ImageView ivSalvarPerfil = view.findViewById(R.id.ivSalvarPerfil);
        RecyclerView rvProjetoCustom = view.findViewById(R.id.rvProjetoCustom);
        ConstraintLayout clConteudoAdmin = view.findViewById(R.id.clConteudoAdmin);
        ScrollView scrollView2 = view.findViewById(R.id.scrollView2);
        botaoRedefinirSenha = view.findViewById(R.id.botaoRedefinirSenha);
        cbEditEvents = view.findViewById(R.id.cbEditEvents);
        tvEditEvents = view.findViewById(R.id.tvEditEvents);
        cbEditCAT = view.findViewById(R.id.cbEditCAT);
        tvEditCAT = view.findViewById(R.id.tvEditCAT);

        // Fonts are applied only while attached to a context; without one the layout's default
        // typeface stays.
        if (getContext() != null) {
            Typeface typeface = Fontes.getFonte(getContext(), "Montserrat-Regular");
            tvTituloTopo.setTypeface(typeface);
            tvTituloTopo.setTypeface(typeface);
            tvAtribuicoes.setTypeface(typeface);
            tvProjetoCustom.setTypeface(typeface);
            tvEApp.setTypeface(typeface);
            mTituloTela.setTypeface(typeface);
            mTvAcessoRemoto.setTypeface(typeface);
            mTvAdmin.setTypeface(typeface);
            mEditTextNome.setTypeface(typeface);
            mEditTextEmail.setTypeface(typeface);
            mTextViewEmail.setTypeface(typeface);
            mEditTextSenha.setTypeface(typeface);
            btCategoriasPermitidas.setTypeface(typeface);
            btAmbientesHabilitados.setTypeface(typeface);
            botaoRedefinirSenha.setTypeface(typeface);
        }

        mTvAcessoRemoto.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
        mTvAdmin.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);

        // The name field and the email field each get a single custom input filter that restricts
        // the characters that can be typed.
        InputFilter[] filterNome = new InputFilter[1];
        filterNome[0] = new ISOInputFilter();
        mEditTextNome.setFilters(filterNome);

        // Selecting the TextView lets a long email marquee-scroll when the layout allows it.
        mTextViewEmail.setSelected(true);

        InputFilter[] filterEmail = new InputFilter[1];
        filterEmail[0] = new EmailEditTextFilter();
        mEditTextEmail.setFilters(filterEmail);
        mEditTextEmail.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
        });

        botaoRedefinirSenha.setOnClickListener(v -> {

            // Opens the password-reset screen on top of this one and adds it to the back stack;
            // the new password comes back through novaSenha.
            STelaFragmentRedefinirSenha fragment = new STelaFragmentRedefinirSenha();
            fragment.setNomeDoProjeto(mProjeto.getNomeDoProjeto());
            fragment.setUsuario(mUsuario);
            fragment.setListenerRedefinirSenha(this);
            if (getActivity() != null) {
                FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(mListener.getFragmentID(),fragment,"FragRedefinirSenha");
                transaction.addToBackStack("FragRedefinirSenha");
                transaction.commit();
            }
        });

        // Decides NOVO, LOGADO or OUTRO and, for a new user, creates mUsuario; later listeners
        // depend on both.
        carregarDadosTela();

        // Ao perder o foco, exibe o e-mail como texto
        mEditTextEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                mTextViewEmail.setVisibility(View.VISIBLE);
                mEditTextEmail.setVisibility(View.INVISIBLE);
            }
        });

        // Only a new user may change the email: tapping the label swaps it for the editable field
        // and opens the keyboard.
        mTextViewEmail.setOnClickListener(v -> {
            if(mModo == MODO_DE_EDICAO.NOVO) {
                mTextViewEmail.setVisibility(View.INVISIBLE);
                mEditTextEmail.setVisibility(View.VISIBLE);
                mEditTextEmail.requestFocus();
                Suporte.abrirTeclado(mEditTextEmail, getActivity());
            }
        });

        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors each keystroke into the read-only label so it shows the current text
                // when the field is hidden.
                mTextViewEmail.setText(mEditTextEmail.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                // Consulta se email já existe
                List<SUsuario> listaUsuario = GerenciadorProjeto.getInstance().getListaUsuario();
                // When the email field loses focus, the list the project manager returns is
                // searched for a user with the same email, ignoring case. The list may be null if
                // no users were loaded.
                if(listaUsuario != null){
                    for(SUsuario usuario : listaUsuario){
                        if(usuario.getEmail().equalsIgnoreCase(mEditTextEmail.getText().toString())){
                            // A match replaces the new user with the existing one and reruns both
                            // loaders. Mode then becomes LOGADO or OUTRO, which turns the add
                            // screen into an edit screen for that account.
                            mUsuario = usuario;

                            // Atualizar UI para editar usuario
                            carregarDadosTela();
                            carregarDados();

                            break;
                        }
                    }
                }

            }
        });

        mCbAdmin.setOnClickListener(v -> {

            // Altera a seleção ao clicar em qualquer parte
            mTeveAlteracaoPermissao = true;
            // Flips the selection itself, since the whole row is clickable, and stores it on the
            // user. Selecting admin also forces remote access on. Unselecting admin leaves remote
            // access as it was.
            mCbAdmin.setSelecionado(!mCbAdmin.estaSelecionado());
            mUsuario.setAdmin(mCbAdmin.estaSelecionado());
            // Se for admin acesso remoto deve estar true
            if (mUsuario.getAdmin()) {
                mUsuario.setAcessoRemoto(true);
                mCbAcessoRemoto.setSelecionado(true);
                mTvAcessoRemoto.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            }

            // Altera a cor da fonte
            if(mCbAdmin.estaSelecionado()) {
                mTvAdmin.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            } else {
                mTvAdmin.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
            }
        });

        mCbAcessoRemoto.setOnClickListener(v -> {
            /**Altera a seleção ao clicar em qualquer parte
             * Caso seja o usuário logado ou o usuário seja admin não pode desmarcar a opção
             */
            mCbAcessoRemoto.setSelecionado(!mCbAcessoRemoto.estaSelecionado());
            // The toggle is applied first and then undone when clearing is forbidden. In that case
            // the early return leaves the user object and the dirty flag untouched.
            if(!mCbAcessoRemoto.estaSelecionado()){
                if(mModo == MODO_DE_EDICAO.LOGADO || mUsuario.getAdmin()){
                    mCbAcessoRemoto.setSelecionado(true);
                    return;
                }
            }
            mUsuario.setAcessoRemoto(mCbAcessoRemoto.estaSelecionado());
            mTeveAlteracaoPermissao = true;

            // Altera a cor da fonte
            if(mCbAcessoRemoto.estaSelecionado()) {
                mTvAcessoRemoto.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            } else {
                mTvAcessoRemoto.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
            }
        });

        // Edit Events
        cbEditEvents.setOnClickListener(v -> {
            // These two toggles change only the checkbox and its label colour. Whether they
            // changed is found later by comparing them with currentEditEvents/currentEditCAT.
            cbEditEvents.setSelecionado(!cbEditEvents.estaSelecionado());
            tvEditEvents.setTextColor(cbEditEvents.estaSelecionado() ? getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario) : Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
        });

        // Edit CAT
        cbEditCAT.setOnClickListener(v -> {
            cbEditCAT.setSelecionado(!cbEditCAT.estaSelecionado());
            tvEditCAT.setTextColor(cbEditCAT.estaSelecionado() ? getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario) : Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
        });

        mCbEApp.setOnClickListener(v -> {

            /**Altera a seleção ao clicar em qualquer parte
             * Caso o usuário editado seja admin não pode desmarcar a opção
             */
            mCbEApp.setSelecionado(!mCbEApp.estaSelecionado());
            // An admin cannot leave the EApp project. Otherwise each click toggles the EApp GUID
            // in the user's project list and marks the project data for upload.
            if(!mCbEApp.estaSelecionado()){
                if(mUsuario.getAdmin()){
                    mCbEApp.setSelecionado(true);
                    return;
                }
            }
            mEnviarDadosProjetos = true;
            if(mSuporte.getProjetoEApp() != null) {
                adicionarOuRemoverGuid(mSuporte.getProjetoEApp().getGuidDoProjeto());
            }

        });

        // Botão de categorias permitidas
        btCategoriasPermitidas.setOnClickListener(view1 -> mListener.abrirTelaCategoriasPermitidas(mCategoriasArray, mUsuario));

        // Botão de Ambientes Associados
        btAmbientesHabilitados.setOnClickListener(view1 -> mListener.abrirAmbientesHabilitados(mAmbientesArray, mUsuario));

        // Voltar, confirmando o descarte das alterações quando necessário
        ivVoltarTelaAmbientes.setOnClickListener(view1 -> showSairSemSalvarDialog());

        // Foto do usuário
        mIvFotoUsuario.setOnClickListener(view1 -> mListener.capturarFotoUsuario(new CapturarImagemInterface() {
            // Photo picker callback: a new bitmap is only shown here; enviarFoto later reads it
            // back from the ImageView when saving.
            @Override
            public void salvar(Bitmap bitmap) {
                mEnviarFoto = true;
                mIvFotoUsuario.setImageBitmap(bitmap);
            }


            @Override
            public void deletar() {
                // Deleting clears the user's photo immediately and counts as a permission change,
                // so saving is not reported as having no changes.
                mUsuario.setFoto(null);
                mTeveAlteracaoPermissao = true;

                if(getActivity() != null) {
                    mIvFotoUsuario.setImageDrawable(getActivity().getDrawable(R.drawable.ic_image_default_usuario));
                }
            }
        }));

        // Salvar usuário
        ivSalvarPerfil.setOnClickListener(view1 -> salvarUsuario());

        // Carrega dados do usuário
        carregarDados();




        /* Carrega lista de Projetos Customizados para Associar*/
        HashMap<SProject, Boolean> mapProjetos = new LinkedHashMap<>();
        // Adicionar itens diretamente ao mapProjetos
        if (mProjetoCentralList != null) {
            // Builds one checklist row per project that is not a user project. New SProject keys
            // are made from each ProjetoCentral, and each is marked as checked if its GUID is
            // already in the user's list.
            for (ProjetoCentral projetoCentral : mProjetoCentralList) {
                if (!projetoCentral.isProjetoUsuario()) {
                    // Crie uma instância de SProject a partir de ProjetoCentral
                    SProject sProject = new SProject();
                    sProject.setNomeDoProjeto(projetoCentral.getNome());
                    sProject.setGuidDoProjeto(projetoCentral.getGuidProjeto());
                    sProject.setProjetoUsuario(projetoCentral.isProjetoUsuario());

                    // Adicione sProject ao mapProjetos indicando se está associado ao usuário
                    mapProjetos.put(sProject, projetoEstaAssociadoAoUsuario(sProject.getGuidDoProjeto()));
                }
            }
        }

        // Configurar o RecyclerView com o novo Map
        rvProjetoCustom.setAdapter(new ProjetosCustomAdapter(mapProjetos));
        // The LinkedHashMap keeps the projects in list order, which the adapter relies on to map
        // positions to keys.
        rvProjetoCustom.setLayoutManager(new LinearLayoutManager(getContext()));
        // The admin section is shown only when the active project's logged-in user is an admin. If
        // the active project or its user is null, the layout's own visibility stays.
        if (mSuporte.getProjetoAtivo() != null && (mSuporte.getProjetoAtivo().getUsuario() != null)) {
            clConteudoAdmin.setVisibility(mSuporte.getProjetoAtivo().getUsuario().getAdmin() ? View.VISIBLE : View.GONE);
        }

        //Clicar fora do Teclado e sair dele
        Suporte.clicarForaSaiDoTeclado(view, this.getActivity());
        // Taps on the root and on the scroll view both dismiss the keyboard, because the scroll
        // view consumes touches that would not reach the root.
        Suporte.clicarForaSaiDoTeclado(scrollView2, this.getActivity());

        return view;
    }


    // Carrega dados do para visualizar a tela
    private void carregarDadosTela(){
        // Resets the password controls before branching. Each mode then sets its own visibility
        // for the reset button, password field and icon.
        botaoRedefinirSenha.setVisibility(View.INVISIBLE);
        mEditTextSenha.setVisibility(View.VISIBLE);
        mEditTextSenha.setEnabled(true);
        // No user supplied means a new user: an active SUsuario is created, tied to the active
        // project's installation, and the EApp project GUID is toggled into its empty list.
        if(mUsuario == null){
            mTituloTela.setText(getResources().getString(R.string.titulo_tela_novo_usuario));
            mEditTextEmail.setVisibility(View.VISIBLE);
            mTextViewEmail.setVisibility(View.INVISIBLE);
            if(getActivity() != null) {
                mTextViewEmail.setBackground(getActivity().getDrawable(R.color.cor_fundo_edit_text_usuario));
            }
            mUsuario = new SUsuario();
            mUsuario.setAtivo(true);
            if(mSuporte.getProjetoAtivo() != null){
                mUsuario.setInstalacaoAtual(mSuporte.getProjetoAtivo().getInstalacao());
            }
            mEditTextEmail.requestFocus();
            if(mSuporte.getProjetoEApp() != null) {
                adicionarOuRemoverGuid(mSuporte.getProjetoEApp().getGuidDoProjeto());
            }
            // A new user always has project data to send, and it starts with permission to every
            // environment and every category found in the EApp project.
            mEnviarDadosProjetos = true;
            carregaListaAmbientesInicial();
            carregaListaCategoriasInicial();
            mModo = MODO_DE_EDICAO.NOVO;
            botaoRedefinirSenha.setVisibility(View.GONE);
            mEditTextSenha.setVisibility(View.VISIBLE);
            imageSenha.setVisibility(View.VISIBLE);
        } else {
            mTituloTela.setText(getResources().getString(R.string.titulo_tela_editar_usuario));
            mEditTextEmail.setVisibility(View.INVISIBLE);
            mTextViewEmail.setVisibility(View.VISIBLE);

            // Comparing with the logged-in user decides whether the password is changed through
            // the reset screen (LOGADO) or hidden entirely (OUTRO).
            SProject projeto = Suporte.getInstancia().getProjetoAtivo();

            if(projeto != null && projeto.getUsuario() != null && mUsuario.getEmail().equalsIgnoreCase(projeto.getUsuario().getEmail())) {
                mModo = MODO_DE_EDICAO.LOGADO;
                botaoRedefinirSenha.setVisibility(View.VISIBLE);
                mEditTextSenha.setVisibility(View.INVISIBLE);
                imageSenha.setVisibility(View.VISIBLE);


            } else {
                mModo = MODO_DE_EDICAO.OUTRO;
                botaoRedefinirSenha.setVisibility(View.GONE);
                mEditTextSenha.setVisibility(View.GONE);
                imageSenha.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Toggles membership. List.remove returns true when the GUID was present, so it is removed;
     * otherwise it is added. Example: with list [A], passing A gives [] and passing B gives [A,
     * B]. A null GUID is ignored.
     */
    private void adicionarOuRemoverGuid(String guid){

        if(guid == null)
            return;

        if(!mUsuario.getListaGuidProjeto().remove(guid)) {
            mUsuario.getListaGuidProjeto().add(guid);
        }
    }

    // Carrega dados do usuário para visualizar a tela
    private void carregarDados(){

        // Users cannot change their own admin flag, so the checkbox is disabled in LOGADO mode.
        mCbAdmin.setEnabled(mModo != MODO_DE_EDICAO.LOGADO);

        // Only non-null fields overwrite the widgets; a new user keeps whatever is already typed.
        // A null admin or remote-access flag shows as unchecked.
        if(mUsuario.getEmail() != null){
            mEditTextEmail.setText(mUsuario.getEmail());
        }

        if(mUsuario.getNome() != null){
            mEditTextNome.setText(mUsuario.getNome());
        }

        if(mUsuario.getSenha() != null){
            mEditTextSenha.setText(mUsuario.getSenha());
        }

        if(mUsuario.getFoto() != null){
            mIvFotoUsuario.setImageBitmap(mUsuario.getFoto());
        }
        if(mUsuario.getAdmin() != null){
           mCbAdmin.setSelecionado(mUsuario.getAdmin());
            // Altera a cor da fonte
            if(mUsuario.getAdmin()) {
                mTvAdmin.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            } else {
                mTvAdmin.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
            }
        } else {
            mCbAdmin.setSelecionado(false);
            mTvAdmin.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
        }
        if(mUsuario.getAcessoRemoto() != null){
            mCbAcessoRemoto.setSelecionado(mUsuario.getAcessoRemoto());
            // Altera a cor da fonte
            if(mCbAcessoRemoto.estaSelecionado()) {
                mTvAcessoRemoto.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            } else {
                mTvAcessoRemoto.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
            }
        } else {
            mCbAcessoRemoto.setSelecionado(false);
            mTvAcessoRemoto.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
        }

        // The stored edit-events and edit-CAT values become the baseline for change detection as
        // well as the initial checkbox state.
        loadEditEvents();
        cbEditEvents.setSelecionado(currentEditEvents);
        tvEditEvents.setTextColor(cbEditEvents.estaSelecionado() ? getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario) : Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);

        loadEditCAT();
        cbEditCAT.setSelecionado(currentEditCAT);
        tvEditCAT.setTextColor(cbEditCAT.estaSelecionado() ? getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario) : Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);

        // Marca se o projeto EApp está associado ao usuário
        if(mSuporte.getProjetoEApp() != null) {
            // The EApp checkbox reflects whether that project's GUID is in the user's list; with
            // no EApp project it keeps its layout state.
            mCbEApp.setSelecionado(projetoEstaAssociadoAoUsuario(mSuporte.getProjetoEApp().getGuidDoProjeto()));
        }


    }


    /**
     * Back asks before discarding when anything changed or when creating a user, since a new user
     * has nothing stored yet to compare against.
     */
    private void showSairSemSalvarDialog() {
        if(teveAlteracao() || mModo == MODO_DE_EDICAO.NOVO) {
            DialogUtils.showDialog(getString(R.string.alteracoesSeraoDescartadas), view -> voltar(), true, requireActivity());
        } else {
            voltar();
        }
    }

    private boolean teveAlteracao() {
        // Has a side effect: non-null permission arrays or a changed edit-events/CAT checkbox are
        // folded into mEnviarDadosProjetos. Calling this before saving is what makes those changes
        // get uploaded.
        mEnviarDadosProjetos = mEnviarDadosProjetos || mCategoriasArray != null || mAmbientesArray != null
                || currentEditEvents != cbEditEvents.estaSelecionado() || currentEditCAT != cbEditCAT.estaSelecionado();

        // Any one of registration fields, permission toggles, project data or a new photo counts
        // as a change.
        return teveAlteracaoCadastro() || mTeveAlteracaoPermissao || mEnviarDadosProjetos || mEnviarFoto;
    }


    // Salva usuario
    private void salvarUsuario() {
        // Checks run in order: valid email, then at least one project GUID, then some change. The
        // first failure shows its message and stops the save.
        if(mUsuario == null)
            return;

        // Valida Dados
        if(!checarEmail()){
            return;
        }

        if(!algumProjetoSelecionado()){
            return;
        }

        // Valida alterações
        if(!teveAlteracao()) {
            mostrarMensagemNenhumaAlteracao();
            return;
        }

        // Exibe carregando
        mSalvarUsuario = true;
        // Shows the loading state and marks a save in progress. finalizouRegistroUsuario undoes
        // both on success, error or an update conflict.
        mListener.exibirCarregando(true);

        // Analytics
        if(Suporte.getInstancia().getAnalyticsHelper() != null) {
            if(mModo == MODO_DE_EDICAO.NOVO) {
                Suporte.getInstancia().getAnalyticsHelper().logCreateUser();
            } else {
                Suporte.getInstancia().getAnalyticsHelper().logAlterateUser();
            }
        }


        // Se admin associa todos os projetos customizados
        if(mUsuario.getAdmin()) {
            // An admin is given every custom project that is not a user project. Any GUID added
            // here forces the project data upload. This loop expects mProjetoCentralList to be set
            // whenever the user is an admin.
            for (ProjetoCentral projetoCentral : mProjetoCentralList) {
                if (!projetoCentral.isProjetoUsuario()) {
                    if(!mUsuario.getListaGuidProjeto().contains(projetoCentral.getGuidProjeto())) {
                        mEnviarDadosProjetos = true;
                        mUsuario.getListaGuidProjeto().add(projetoCentral.getGuidProjeto());
                    }
                }
            }
        }

        // Inicia envio dos dados
        new Thread() {
            // Uploads run off the UI thread in a fixed order: registration first, then the photo,
            // whose callback continues with the project data, or the project data directly, or
            // straight to success when neither is pending.
            @Override
            public void run() {
                enviarCadastro();
                if (mEnviarFoto) {
                    enviarFoto();
                } else if(mEnviarDadosProjetos) {
                    enviarDadosProjeto();
                } else {
                    mostrarMensagemFinalizouComSucesso(false);
                }
            }
        }.start();

    }

    // Finaliza salvar usuario
    private void finalizouRegistroUsuario(){
        // Clears the pending-save marker so a later retomarComunicacao does not resend, and hides
        // loading.
        mSalvarUsuario = false;
        mListener.exibirCarregando(false);
    }


    // Envia cadastro usuario
    private void enviarCadastro(){
        // Reads the form into the user before sending. Whitespace is stripped from the whole
        // email, and name and password are copied only when not blank, so clearing those fields
        // keeps the stored values.
        mTeveAlteracaoPermissao = false;
        mUsuario.setEmail(mEditTextEmail.getText().toString().trim().replaceAll("\\s",""));
        if(mEditTextNome.getText().toString().trim().length() > 0){
            mUsuario.setNome(mEditTextNome.getText().toString());
        }
        if(mEditTextSenha.getText().toString().trim().length() > 0){
            mUsuario.setSenha(mEditTextSenha.getText().toString());
        }

        // Sends the registration through the project manager singleton.
        GerenciadorProjeto.getInstance().enviarCadastroUsuario(mUsuario);

    }

    // Envia dados do projeto App Embrace
    private void enviarDadosProjeto() {
        String caminhoArquivo = null;
        // Permission data is produced only when the user belongs to the EApp project. Earlier
        // temporary permissions are deleted before the arrays and any changed edit flags are
        // saved, and a file is then generated.
        if(mSuporte.getProjetoEApp() != null && projetoEstaAssociadoAoUsuario(mSuporte.getProjetoEApp().getGuidDoProjeto())) {
            GerenciadorSistema.getInstancia().deletarPermissoesTemp(mUsuario);
            if (mAmbientesArray != null) {
                GerenciadorSistema.getInstancia().salvarPermissoesAmbientes(mUsuario, mAmbientesArray);
            }
            if (mCategoriasArray != null) {
                GerenciadorSistema.getInstancia().salvarPermissoesCategorias(mUsuario, mCategoriasArray);
            }
            // Each edit flag is written only when its checkbox differs from the value loaded in
            // carregarDados.
            if(currentEditEvents != cbEditEvents.estaSelecionado()) GerenciadorSistema.getInstancia().saveEditEvents(mUsuario, cbEditEvents.estaSelecionado());
            if(currentEditCAT != cbEditCAT.estaSelecionado()) GerenciadorSistema.getInstancia().saveEditCAT(mUsuario, cbEditCAT.estaSelecionado());
            caminhoArquivo = GerenciadorSistema.getInstancia().gerarArquivoUsuarioParaEnviar(mUsuario, true);
        }

        if (caminhoArquivo != null) {

             // Uploads the file with this fragment as listener. Success then arrives through
             // finalizouEnvioDosDadosDoUsuario, failure through erroAoEnviarArquivoUsuario, and a
             // conflict through mostrarMensagemAtualizacao.
             GerenciadorProjeto.getInstance().enviarArquivoUsuario(caminhoArquivo, mUsuario, this);

            if(mSuporte.getProjetoEApp() == null || !mUsuario.getListaGuidProjeto().contains(mSuporte.getProjetoEApp().getGuidDoProjeto())){
                mostrarMensagemFinalizouComSucesso(false);
            }
        } else {
            // With no file to send, the save finishes here without the project-data variant of the
            // message.
            mostrarMensagemFinalizouComSucesso(false);
        }

    }

    // Salva foto usuário
    private void enviarFoto(){
        // The ImageView's current drawable is taken as the photo to save. This expects a
        // BitmapDrawable, which is what the picker callback installs through setImageBitmap.
        mUsuario.setFoto(((BitmapDrawable)mIvFotoUsuario.getDrawable()).getBitmap());
        GerenciadorProjeto.getInstance().salvarFotoUsuario(mUsuario, this);
    }

    @Override
    public void finalizouEnvioFotoUsuario(){
        // Continues the chain started in salvarUsuario: after the photo, the project data is sent
        // if pending; otherwise the save ends.
        mEnviarFoto = false;
        if(mEnviarDadosProjetos){
            enviarDadosProjeto();
        } else {
            mostrarMensagemFinalizouComSucesso(false);
        }
    }

    @Override
        public void finalizouEnvioDosDadosDoUsuario(){
        // Last step of a full save; passing true lets a LOGADO user see the confirmation before
        // the project is reloaded or the screen closes.
        mEnviarDadosProjetos = false;
        mostrarMensagemFinalizouComSucesso(true);
    }

    @Override
    public void mostrarMensagemAtualizacao(){
        // Raised when another admin changed this user: the save ends and a message is shown, but
        // the screen stays open.
        finalizouRegistroUsuario();
        Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.usuarioAlteradoPorOutroAdm), null, getString(R.string.btn_menu_ok));
    }

    @Override
    public void erroAoEnviarArquivoUsuario(){
        // On a failed file upload the pending flag is dropped and the screen closes without a
        // success message.
        mEnviarDadosProjetos = false;
        finalizouRegistroUsuario();
        voltar();
    }

    // Mostra mensagem finalizou com sucesso
    private void mostrarMensagemFinalizouComSucesso(boolean dadosProjeto){
        // For the logged-in user the host reloads the user's data first. After a project-data
        // upload the OK button either reloads the project, when this is the user's own project, or
        // goes back.
        finalizouRegistroUsuario();
        if(mModo == MODO_DE_EDICAO.LOGADO){
            mListener.recarregaDadosUsuario();
            if(dadosProjeto) {
                mSuporte.mostrarMensagem(getContext(), getString(R.string.dadosEnviadosComSucesso), view -> {
                    if (mProjeto.isProjetoUsuario()) {
                        mListener.recarregaProjeto();
                    } else {
                        voltar();
                    }
                    mSuporte.removerTodasMensagensDaTela();
                }, getString(R.string.btn_menu_ok));
                return;
            }
        }
        // Every other case leaves the screen first and then shows the success message over the
        // previous screen.
        voltar();
        mSuporte.mostrarMensagem(getContext(), getString(R.string.dadosEnviadosComSucesso), null, getString(R.string.btn_menu_ok));
    }

    // Volta para tela usuários
    private void voltar(){
        // May be called from the upload thread, so closing the keyboard is posted to the UI thread
        // before the back stack is popped.
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> Suporte.fecharTeclado(getView(), getActivity()));
        }
        if(getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    // Mostra mensagem nenhuma alteração
    private void mostrarMensagemNenhumaAlteracao(){
        mSuporte.mostrarMensagem(getContext(), getString(R.string.nenhumaAlteracao), null, getString(R.string.btn_menu_ok));
    }

    // Verifica teve alteração em dados do cadastro
    private boolean teveAlteracaoCadastro(){

        // A field counts as changed only when the user already has a stored value that differs
        // from the widget text. For a new user with null fields this returns false, and other
        // flags must report the change.
        if(mUsuario.getNome() != null && !mEditTextNome.getText().toString().equals(mUsuario.getNome())){
            return true;
        }

        if(mUsuario.getEmail() != null && !mEditTextEmail.getText().toString().equals(mUsuario.getEmail())){
            return true;
        }

        if(mUsuario.getSenha() != null && !mEditTextSenha.getText().toString().equals(mUsuario.getSenha())){
            return true;
        }

        return false;
    }

    // Checar se email esta ok
    private boolean checarEmail(){
        // The email is trimmed before both the emptiness check and the format check done by
        // Suporte.emailValido.
        boolean preenchido = mEditTextEmail.getText().toString().trim().length() > 0;
        if(!preenchido){
            // Mostrar mensagem preencher email
            mSuporte.mostrarMensagem(getContext(), getString(R.string.preencha_campo_email), null, getString(R.string.btn_menu_ok));
            return false;
        } else if(!Suporte.emailValido(mEditTextEmail.getText().toString().trim())){
            mSuporte.mostrarMensagem(getContext(), getString(R.string.emailInvalido), null, getString(R.string.btn_menu_ok));
            return false;
        }
        return preenchido;
    }

    // Verifica se pelo menos um projeto esta selecionado
    private boolean algumProjetoSelecionado() {
        // A user must belong to at least one project; a null user or null list is treated as none.
        boolean alguem = mUsuario != null && mUsuario.getListaGuidProjeto() != null && mUsuario.getListaGuidProjeto().size() > 0;
        // Mostra mensagem que deve ter pelo menos um projeto selecionado
        if(!alguem) {
            mSuporte.mostrarMensagem(getContext(), getString(R.string.projetoObrigatorio), null, getString(R.string.btn_menu_ok));
        }
        return alguem;
    }

    // Verifica se projeto tem guid em mUsuario
    private boolean projetoEstaAssociadoAoUsuario(String guid){
        // Linear scan with equals on each stored GUID; a null guid argument never matches.
        if(mUsuario != null && mUsuario.getListaGuidProjeto() != null) {
            for (String guidUsuario : mUsuario.getListaGuidProjeto()) {
                if (guidUsuario.equals(guid)) return true;
            }
        }
        return false;
    }

    // Gera a lista inicial de permissões dos ambientes (inclui sub-ambientes)
    private void carregaListaAmbientesInicial(){

        // Loads the EApp project's environment tree and flattens it. The stored codes become the
        // default list of allowed environments for a new user.
        List<SAmbiente> ambientes = GerenciadorSistema.getInstancia().
                carregarEstruturaAmbientes(mSuporte.getProjetoEApp());

        List<SAmbiente> ambientesAlguns = loadUniqueAmbienteLista(ambientes);

        ambientes = ambientesAlguns;

        // Each environment code is stored as a string at the same index as in the flattened list.
        mAmbientesArray = new NSArray(ambientes.size());
        for(int index = 0; index < ambientes.size(); index++){
            mAmbientesArray.setValue(index, String.valueOf(ambientes.get(index).getCodigo()));
        }

    }

    /**
     * Depth-first pre-order flatten: a parent precedes its children. Example: A with children B
     * and C, where B has D, gives A, B, D, C. Environments that appear in more than one place are
     * kept each time.
     */
    private List<SAmbiente> loadUniqueAmbienteLista(List<SAmbiente> ambientes) {
        List<SAmbiente> uniqueAmb = new ArrayList<>();
        for(SAmbiente amb : ambientes) {
            uniqueAmb.add(amb);
            if(amb.getAmbientes() != null && amb.getAmbientes().size() > 0) {
                uniqueAmb.addAll(loadUniqueAmbienteLista(amb.getAmbientes()));
            }
        }
        return uniqueAmb;
    }

    // Gera a lista inicial de permissões das categorias
    private void carregaListaCategoriasInicial(){
        // Starts with the "all" category, then adds each device type found in the EApp
        // environments once, in first-seen order, skipping GuiaTV.
        List<TipoDispositivo> tiposDispositivos = new ArrayList<>();
        tiposDispositivos.add(TipoDispositivo.Todas);

        // Without an EApp project or its ordered environment list, mCategoriasArray is left
        // untouched.
        if (mSuporte.getProjetoEApp() != null && mSuporte.getProjetoEApp().getListaAmbienteOrdenadaPosicao() != null) {
            for(SAmbiente ambiente :mSuporte.getProjetoEApp().getListaAmbienteOrdenadaPosicao()){
                if(ambiente.getMapDispositivos() != null){
                    for(TipoDispositivo tipoDispositivo : ambiente.getMapDispositivos().keySet()){
                        if(!tiposDispositivos.contains(tipoDispositivo)){
                            if(!tipoDispositivo.equals(TipoDispositivo.GuiaTV)) {
                                tiposDispositivos.add(tipoDispositivo);
                            }
                        }
                    }
                }
            }

            mCategoriasArray = new NSArray(tiposDispositivos.size());
            for(int index = 0; index < tiposDispositivos.size(); index++){
                // Each category is stored as the permission ID that TipoDispositivo maps it to.
                mCategoriasArray.setValue(index, TipoDispositivo.getPermissionIdByDeviceType(tiposDispositivos.get(index)));
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof IListenerFragmentAdicEditarUsuario) {
            mListener = (IListenerFragmentAdicEditarUsuario) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; code that uses mListener after this point would hit a null.
        mListener = null;
    }

    // Define usuário
    public void setUsuario(SUsuario usuario){
        // Null means a new user; must be called before the view is created for editing to take
        // effect.
        mUsuario = usuario;
    }

    // Define projeto da central
    public void setProjeto(SProject projeto){
        mProjeto = projeto;
    }


    // Define o array de categorias permitidas
    public void setCategoriasArray(NSArray categoriasArray){
        // Called by the host when the categories screen returns; a non-null array counts as a
        // change and is written in enviarDadosProjeto.
        mCategoriasArray = categoriasArray;
        setSelecionarProjetoEApp();
    }


    // Define o array de ambientes habilitados
    public void setAmbientesArray(NSArray ambientesArray){
        // Same as setCategoriasArray for the environments screen.
        mAmbientesArray = ambientesArray;
        setSelecionarProjetoEApp();
    }

    // Seleciona e adiciona guid do projeto app
    public void setSelecionarProjetoEApp(){
        // Ativa seleção do projetoEApp
        mCbEApp.setSelecionado(true);
        // Choosing environments or categories implies EApp membership, so the checkbox is set and
        // the GUID is added only when missing; the contains check stops the toggle from removing
        // it. Needs the view to exist, since it touches mCbEApp.
        mEnviarDadosProjetos = true;
        if (mSuporte.getProjetoEApp() != null && !mUsuario.getListaGuidProjeto().contains(mSuporte.getProjetoEApp().getGuidDoProjeto())) {
            adicionarOuRemoverGuid(mSuporte.getProjetoEApp().getGuidDoProjeto());
        }
    }

    // Define lista de projetos customizados
    public void setProjetoCentralList(List<ProjetoCentral> projetoCentralList) {
        // Must be supplied before onCreateView builds the custom-project list.
        mProjetoCentralList = projetoCentralList;
    }

    /**
     * This screen takes no action on the user-list notifications of the listener interface.
     */
    @Override
    public void finalizouChecagemUsuarios(List<SUsuario> listaUsuarios) {}

    @Override
    public void recebeuListaUsuarios(List<SUsuario> listaUsuarios) {}

    /**
     * Receives the password from the reset screen; teveAlteracaoCadastro then sees it as a change
     * when a stored password exists.
     */
    @Override
    public void novaSenha(String senha){
        mEditTextSenha.setText(senha);
    }

    /**
     * Delegates to the host so nested screens use the same container.
     */
    @Override
    public int getFragmentID() {
        return mListener.getFragmentID();
    }

    /**
     * Restarts the whole save from validation when communication resumes mid-save.
     */
    @Override
    public void retomarComunicacao() {
        if(mSalvarUsuario) {
            salvarUsuario();
        }
    }

    /**
     * Checklist of custom projects for the user. Each row mirrors one entry of the map of project
     * to checked state, and checking a row toggles that project's GUID in mUsuario.
     */
    public class ProjetosCustomAdapter extends RecyclerView.Adapter<ProjetosCustomAdapter.ItemViewHolder> {

        /**
         * Holds one row; projeto is reassigned on every bind so the click listener, created once,
         * always acts on the project currently shown.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTextViewNome;
            private final SCheckBox mCheckBox;
            private SProject projeto;

            ItemViewHolder(View view) {
                super(view);

                mTextViewNome = view.findViewById(R.id.tvDescricao);
                if (getContext() != null) {
                    mTextViewNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                }
                mCheckBox = view.findViewById(R.id.cbItemDescricao);
                // Same rule as the EApp checkbox: an admin cannot be unchecked from a project.
                // Otherwise the map, the colour and the user's GUID list are updated together and
                // project data is marked for upload.
                mCheckBox.setOnClickListener(v -> {
                    mCheckBox.setSelecionado(!mCheckBox.estaSelecionado());
                    if (!mCheckBox.estaSelecionado()) {
                        if (mUsuario.getAdmin()) {
                            mCheckBox.setSelecionado(true);
                            return;
                        }
                    }
                    projetosMap.put(projeto, mCheckBox.estaSelecionado());
                    if (mCheckBox.estaSelecionado()) {
                        mTextViewNome.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
                    } else {
                        mTextViewNome.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
                    }

                    mEnviarDadosProjetos = true;
                    adicionarOuRemoverGuid(projeto.getGuidDoProjeto());
                });
            }
        }

        /**
         * Insertion-ordered map (a LinkedHashMap from onCreateView) whose key order defines the
         * row positions.
         */
        private final HashMap<SProject, Boolean> projetosMap;

        // Adaptador
        ProjetosCustomAdapter(HashMap<SProject, Boolean> projetos){
            projetosMap = projetos;
        }

        @Override
        public ProjetosCustomAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_usuario, parent, false);
            return new ProjetosCustomAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProjetosCustomAdapter.ItemViewHolder holder, int position) {
            // Copies the keys to a list to index by position; the map's order keeps positions
            // stable between binds.
            List<SProject> keys = new ArrayList<>(projetosMap.keySet());
            SProject currentProjeto = keys.get(position);
            holder.projeto = currentProjeto;
            holder.mTextViewNome.setText(currentProjeto.getNomeDoProjeto());
            // Cor da fonte
            holder.mTextViewNome.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);

            // Values are always put as primitive booleans, so unboxing here does not meet a null.
            boolean isSelected = projetosMap.get(currentProjeto);
            holder.mCheckBox.setSelecionado(isSelected);
            if (isSelected) {
                holder.mTextViewNome.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            } else {
                holder.mTextViewNome.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
            }
        }

        @Override
        public int getItemCount() {
            // An absent map shows as an empty list.
            return projetosMap == null ? 0 : projetosMap.size();
        }
    }

    /**
     * Contract the host activity must fulfil; onAttach enforces it.
     */
    public interface IListenerFragmentAdicEditarUsuario extends IListenerFragmentControleUsuario {

        /**
         * Opens the category picker with the current array, null when unchanged, and the user; the
         * result comes back through setCategoriasArray.
         */
        void abrirTelaCategoriasPermitidas(NSArray categoriasArray, SUsuario usuario);

        /**
         * Opens the environment picker; the result comes back through setAmbientesArray.
         */
        void abrirAmbientesHabilitados(NSArray ambientesArray, SUsuario usuario);

        /**
         * Container view ID where child fragments such as the password-reset screen are added.
         */
        int getFragmentID();

        /**
         * Called after a logged-in user confirms a project-data upload on their own project.
         */
        void recarregaProjeto();

        /**
         * Called after any successful save in LOGADO mode so the host refreshes the logged-in
         * user.
         */
        void recarregaDadosUsuario();

        /**
         * Starts photo capture; the given callback either supplies a bitmap or reports deletion.
         */
        void capturarFotoUsuario(CapturarImagemInterface capturarImagemInterface);
    }

    /**
     * Reads the stored edit-events permission for mUsuario into the baseline used for change
     * detection.
     */
    private void loadEditEvents() {
        currentEditEvents = GerenciadorSistema.getInstancia().loadEditEvents(mUsuario);
    }

    /**
     * Reads the stored edit-CAT permission for mUsuario into its baseline.
     */
    private void loadEditCAT() {
        currentEditCAT = GerenciadorSistema.getInstancia().loadEditCAT(mUsuario);
    }


}
