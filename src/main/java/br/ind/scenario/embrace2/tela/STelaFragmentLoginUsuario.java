package br.ind.scenario.embrace2.tela;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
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

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.IListenerLoginUsuario;
import br.ind.scenario.embrace2.suporte.EmailEditTextFilter;
import br.ind.scenario.embrace2.suporte.Suporte;

/**
 * Responsável por exibir a tela de login do Usuário
 */
public class STelaFragmentLoginUsuario extends Fragment {
    private Suporte mSuporte;
    private IListenerLoginUsuario mListenerSUsuario;
    private SUsuario mUsuario;
    private ImageView mIvLimparEmail;
    private ImageView mIvVisualizarSenha;
    private EditText etEmail;
    private EditText etSenha;
    private ConstraintLayout mLayoutCarregando;
    private boolean mMostrarProjetoLocal;
    private boolean mPermitirEmail;

    //Construtor padrão
    public STelaFragmentLoginUsuario() {
        // The listener and user stay null and mPermitirEmail stays false, so the email field
        // starts empty and disabled.
        mSuporte = Suporte.getInstancia();
        mMostrarProjetoLocal = false;
    }

    //Usado para criar e passar o listener da tela
    public STelaFragmentLoginUsuario(IListenerLoginUsuario listener, SUsuario usuario, boolean mostrarProjetoLocal, boolean permitirEmail) {
        mSuporte = Suporte.getInstancia();
        mListenerSUsuario = listener;
        mUsuario = usuario;
        mMostrarProjetoLocal = mostrarProjetoLocal;
        mPermitirEmail = permitirEmail;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Carregando a interface
        View view = inflater.inflate(R.layout.fragment_stela_fragment_login_usuario, container, false);

        //Ajustando o texto do topo da página
        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        tvTituloTopo.setText(getString(R.string.senha_titulo));

        //Obtendo referencia botão de red. de senha
        Button btRedefinirSenha = view.findViewById(R.id.btRedefinirSenha);

        //Obtendo referencia do layout para exibir progress bar e texto
        mLayoutCarregando = view.findViewById(R.id.icLayoutCarregandoLogin);

        //Obtendo a referencia de cancelar
        ImageView ivCancelar = view.findViewById(R.id.acaoVoltar);

        //Ouvinte para o botao voltar
        ivCancelar.setOnClickListener((viewClick) -> {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();

            // The back stack is popped before the listener hears about it.
            if (mListenerSUsuario != null)
                mListenerSUsuario.telaVoltar();
        });


        mIvLimparEmail = view.findViewById(R.id.ivLimparEmail);
        mIvVisualizarSenha = view.findViewById(R.id.ivVisualizarSenha);

        //Usando um filtro para o campo de email
        etEmail = view.findViewById(R.id.etEmail);
        // setFilters replaces any filters defined on the field in the layout with this single
        // filter.
        InputFilter[] filtro = new InputFilter[1];
        filtro[0] = new EmailEditTextFilter();
        etEmail.setFilters(filtro);

        //Ouvinte para acompanhar a mudança de texto no campo de email
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Só reage à digitação quando o campo de email está com o foco
                if (etEmail.hasFocus())
                    mostrarBotaoApagarText(s.length() > 0);
            }
        });

        //Ouvinte para saber quando o campo de email ganha o foco
        etEmail.setOnFocusChangeListener((v, hasFocus) -> {
            // With an empty field the button is left as it is. After a clear, afterTextChanged has
            // already hidden it.
            if (etEmail.getText().length()  > 0)
                mostrarBotaoApagarText(hasFocus);
        });

        //Ouvinte para quando o botão de apagar email é clicado
        mIvLimparEmail.setOnClickListener((v) -> etEmail.getText().clear());

        //Verificando se temos um email para exibir se não deixar em branco
        if (mUsuario != null)
        {
            String projeto = Suporte.bancoDados(mUsuario.getBancoDados());
            String bancoMaisProjeto = mUsuario.getEmail() + (projeto != null ? ":" + projeto : "");
            etEmail.setText(bancoMaisProjeto);
        }

        //Permite ou não a edição do email
        etEmail.setEnabled(mPermitirEmail);

        //Obtendo uma referencia do campo de senha
        etSenha = view.findViewById(R.id.etSenha);
        etSenha.setOnFocusChangeListener((v, hasFocus) -> mostrarBotaoVisualizarSenha(hasFocus));
        mIvVisualizarSenha.setOnClickListener((view1) -> {
            // The selection is saved because swapping the transformation method can move the
            // cursor. It is restored after the swap.
            int start = etSenha.getSelectionStart();
            int end = etSenha.getSelectionEnd();

            // A null transformation means the password is currently shown in plain text, so this
            // branch masks it again...
            if (etSenha.getTransformationMethod() != null) {
                // Clearing the transformation shows the password in plain text, and the icon
                // switches to the eye-off drawable.
                etSenha.setTransformationMethod(null);
                mIvVisualizarSenha.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_eye_off, getContext().getTheme()));
            } else {
                // Restoring the transformation masks the password again, and the icon switches
                // back to the eye drawable.
                etSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvVisualizarSenha.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_eye, getContext().getTheme()));
            }

            etSenha.setSelection(start, end);
        });

        btRedefinirSenha.setOnClickListener((viewClick) ->
        {
            //Validando campo email
            if (!validarEmail())
                return;

            // The trimmed text is sent, including any ":servidor" suffix.
            if (mListenerSUsuario != null)
                mListenerSUsuario.redefenirSenha(etEmail.getText().toString().trim());
        });

        Button btEntrar = view.findViewById(R.id.btEntrar);

        //Ouvinte para o botão de autenticar o usuario
        btEntrar.setOnClickListener((viewClick) ->
        {
            //Validando campo email
            if (!validarEmail())
                return;

            // A password made only of spaces is rejected. The password passed to autenticarUsuario
            // is not trimmed.
            if (etSenha.getText().toString().trim().length() <= 0) {
                mSuporte.mostrarMensagem(getContext(), getString(R.string.preencha_campo_senha), null,
                        getString(R.string.btn_menu_ok));
                return;
            }

            //Fechando o teclado
            if (getActivity() != null)
                Suporte.fecharTeclado(view, getActivity());

            if (mListenerSUsuario != null)
                mListenerSUsuario.autenticarUsuario(etEmail.getText().toString().trim(), etSenha.getText().toString());
        });

        //O botão de projetos locais só é exibido quando mMostrarProjetoLocal é verdadeiro
        Button btProjetosLocais = view.findViewById(R.id.btProjetosLocais);
        btProjetosLocais.setOnClickListener((view1) -> mListenerSUsuario.listarProjetosLocais());
        // INVISIBLE keeps the button's space in the layout, so the other views don't shift.
        btProjetosLocais.setVisibility(mMostrarProjetoLocal ? View.VISIBLE : View.INVISIBLE);

        //Ajustando fontes
        if (getContext() != null) {
            Typeface fonte = Fontes.getFonte(getContext(), "Montserrat-Regular");
            tvTituloTopo.setTypeface(fonte);
            etEmail.setTypeface(fonte);
            etSenha.setTypeface(fonte);

            btProjetosLocais.setTypeface(fonte);
            btEntrar.setTypeface(fonte);
            btRedefinirSenha.setTypeface(fonte);
        }
        //Arrumando a scroll com clique fora
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        Suporte.clicarForaSaiDoTeclado(scrollView, getActivity());

        // Fazendo a página inteira ser clicável para fechar o teclado
        Suporte.clicarForaSaiDoTeclado(view, getActivity());

        //Devolvendo a view
        return view;

    }

    //Se false extibe mensagem de erro e email não é válido
    private boolean validarEmail() {
        if (etEmail.getText().toString().trim().length() <= 0) {
            mSuporte.mostrarMensagem(getContext(), getString(R.string.preencha_campo_email), null,
                    getString(R.string.btn_menu_ok));
            return false;
        }

        String email = etEmail.getText().toString().trim();
        String servidor = null;

        if (email.contains(":"))
        {
            //O limite -1 mantém o servidor vazio quando o texto termina em ":"
            String[] s = email.split(":", -1);
            email = s[0];
            servidor = s[1];
        }

        // Without ":" only the email is checked.
        if (Suporte.emailValido(email) && (servidor == null || Suporte.servidorValido(servidor)))
            return true;

        mSuporte.mostrarMensagem(getContext(), getString(R.string.emailInvalido), null,
                getString(R.string.btn_menu_ok));

        return false;
    }

    //Método que adiciona e remove a apensão extra ao digitar email
    private void mostrarBotaoApagarText(boolean visivel) {
        if (!etEmail.isEnabled())
            return;

        mIvLimparEmail.setVisibility(visivel ? View.VISIBLE : View.GONE);
        // The 40dp padding leaves room for the clear icon, and 5dp is used otherwise. The value is
        // converted to pixels by density: 40dp at density 2.0 gives 80px.
        int paddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, visivel ? 40 : 5, getResources().getDisplayMetrics());
        etEmail.setPaddingRelative(etEmail.getPaddingStart(), etEmail.getPaddingTop(), paddingEnd, etEmail.getPaddingBottom());
        if (getActivity() != null && visivel)
            Suporte.abrirTeclado(etEmail, getActivity());
    }

    //Método que adiciona e remove a apensão extra ao digitar senha
    private void mostrarBotaoVisualizarSenha(boolean visivel) {
        if (!etSenha.isEnabled())
            return;

        mIvVisualizarSenha.setVisibility(visivel ? View.VISIBLE : View.GONE);
        int paddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, visivel ? 40 : 5, getResources().getDisplayMetrics());
        etSenha.setPaddingRelative(etSenha.getPaddingStart(), etSenha.getPaddingTop(), paddingEnd, etSenha.getPaddingBottom());
        if (getActivity() != null && visivel)
            Suporte.abrirTeclado(etSenha, getActivity());
    }

    //Exibe ou esconde o layout que fica aparecendo informando o carregamento
    public void exibirCarregando(Boolean visivel) {
        // This method can be called from any thread. Off the main thread the view change is posted
        // to the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            colocarNaTelaCarregando(visivel);
        } else {
            Runnable runnable = () -> colocarNaTelaCarregando(visivel);
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    //Exibe ou esconde o layout que fica aparecendo informando o carregamento
    private void colocarNaTelaCarregando(Boolean visivel) {
        // INVISIBLE keeps the loading layout's space in the layout.
        if (visivel)
            mLayoutCarregando.setVisibility(View.VISIBLE);
        else
            mLayoutCarregando.setVisibility(View.INVISIBLE);
    }

    /**
     * Método disponível aos outros objetos para informar que o email ou a senha
     * são inválidos, escondendo o carregamento e voltando o foco para a senha
     */
    public void emailSenhaInvalidos() {
        // This sets the view directly instead of going through exibirCarregando, so it must run on
        // the main thread.
        mLayoutCarregando.setVisibility(View.INVISIBLE);
        etSenha.requestFocus();
    }

    /**
     * Método disponível aos outros objetos para informar que não foi possível
     * enviar o email, mostrando a mensagem de erro
     */
    public void problemaParaEnviarEmail() {
        exibirCarregando(false);
        // Tapping the button removes the message of this same type.
        mSuporte.mostrarMensagem(getContext(), TIPO_MENSAGEM_STATUS.ERRO_RECUPERAR_SENHA, v -> {
            Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.ERRO_RECUPERAR_SENHA);
        }, "OK");
    }

    /**
     * Método disponível aos outros objetos para informar
     * que a solicitação de nova senha foi enviada
     */
    public void senhaEnviada() {
        exibirCarregando(false);
        mSuporte.mostrarMensagem(getContext(), getString(R.string.email_enviado), null,"OK");
    }
}
