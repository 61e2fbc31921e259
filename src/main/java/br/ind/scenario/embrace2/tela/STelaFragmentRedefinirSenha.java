/*
 * Shows a password-reset screen for one user, with the project name, the user's photo, name and
 * email, and two password fields. The send button checks that the first field is not blank and
 * that both fields match. It then stores the password on the user, sends the user record through
 * GerenciadorProjeto, shows a confirmation, hands the password to the listener and pops the back
 * stack. A global layout listener on the activity's container turns the shrink of the visible
 * window into the top margin of a blank area, and onDestroyView removes it. setUsuario and
 * setListenerRedefinirSenha must be called before the view is created, since onCreateView reads
 * both.
 */
package br.ind.scenario.embrace2.tela;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaFragmentRedefinirSenha extends Fragment {

    /**
     * User shown on screen; its password is overwritten when a send succeeds.
     */
    private SUsuario mUsuario;
    private EditText mEditTextRepetirSenha;
    private EditText mEditTextSenha;
    private String mNomeDoProjeto;
    private IListenerRedefinirSenha mListenerRedefinirSenha;

    /**
     * Baseline bottom of the visible window frame, recorded on the first layout pass; -1 means it
     * has not been measured yet.
     */
    private int mBottomDoTeclado = -1;
    /**
     * Last keyboard height applied as a margin; starting at -1 makes the first measured
     * difference, even 0, count as a change and get applied.
     */
    private int mAlturaDoTeclado = -1;

    /**
     * Kept together with mListenerLayout so onDestroyView detaches the listener from the same view
     * it was added to.
     */
    private View mContentView;
    private ViewTreeObserver.OnGlobalLayoutListener mListenerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Infla o layout da tela
        View view = inflater.inflate(R.layout.tela_redefinir_senha, container, false);

        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        TextView tvTituloTela2 = view.findViewById(R.id.tvTituloTela2);
        TextView tvSenha = view.findViewById(R.id.tvSenha);
        TextView tvSenhaRepetir = view.findViewById(R.id.tvSenhaRepetir);
        ImageView foto = view.findViewById(R.id.ivFotoUsuario);
        TextView tvNome = view.findViewById(R.id.tvNome);
        TextView tvEmail = view.findViewById(R.id.tvEmail);
        mEditTextRepetirSenha = view.findViewById(R.id.etSenhaRepetir);
        mEditTextSenha = view.findViewById(R.id.etSenha);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        ImageView ivEnviarDados = view.findViewById(R.id.ivEnviarDados);
        ImageView ivVoltarTelaAmbientes = view.findViewById(R.id.ivVoltarTelaAmbientes);
        ConstraintLayout layout = view.findViewById(R.id.clEspacoEmBranco);


        // Aplica o estilo das textviews
        if (getContext() != null) {
            Typeface mTypeFace = Fontes.getFonte(getContext(), "Montserrat-Regular");
            tvTituloTopo.setTypeface(mTypeFace);
            tvTituloTela2.setTypeface(mTypeFace);
            tvNome.setTypeface(mTypeFace);
            tvEmail.setTypeface(mTypeFace);
            mEditTextSenha.setTypeface(mTypeFace);
            tvSenha.setTypeface(mTypeFace);
            mEditTextRepetirSenha.setTypeface(mTypeFace);
            tvSenhaRepetir.setTypeface(mTypeFace);
        }

        // Seta o nome do projeto
        tvTituloTopo.setText(mNomeDoProjeto);

        // Seta a foto do usuário
        if (mUsuario.getFoto() != null) {
            foto.setImageBitmap(mUsuario.getFoto());
        }

        // Seta o email do usuário
        tvEmail.setText(mUsuario.getEmail());

        // Seta o nome do usuário
        tvNome.setText(mUsuario.getNome());

        // Configura o botão que altera a senha do usuario
        ivEnviarDados.setOnClickListener(v -> {
            // The blank check uses the trimmed text, so "   " is rejected, but the match test and
            // the stored password below use the untrimmed text.
            if (!(mEditTextSenha.getText().toString().trim().length() > 0)) {
                Suporte.getInstancia().mostrarMensagem( getContext(), getString(R.string.preencha_campo_senha), null, getString(R.string.btn_menu_ok));
                return;
            }
            if (mEditTextSenha.getText().toString().equals(mEditTextRepetirSenha.getText().toString())) {
                mUsuario.setSenha(mEditTextSenha.getText().toString());

                // Envia o cadastro do usuario atualizado
                GerenciadorProjeto.getInstance().enviarCadastroUsuario(mUsuario);

                // Mostra mensagem
                Suporte.getInstancia().mostrarMensagem( getContext(), getString(R.string.senhaRedefinidaComSucesso), null, getString(R.string.btn_menu_ok));

                // Informa o listener da nova senha
                if ( mListenerRedefinirSenha != null ) {
                    // Reads the field again, so the listener gets the same string that was set on
                    // the user.
                    mListenerRedefinirSenha.novaSenha(mEditTextSenha.getText().toString());
                }

                // Volta para a tela anterior
                voltarTela();
            } else {
                Suporte.getInstancia().mostrarMensagem( getContext(), getString(R.string.senhaNaoConfere), null, getString(R.string.btn_menu_ok));
            }

        });

        if (getActivity() != null) {
            final Window activityWindow = getActivity().getWindow();
            // The observed container is looked up in the activity's window by the ID the listener
            // supplies, so the listener must already be set when the view is created.
            final FrameLayout contentView = activityWindow.getDecorView().findViewById(mListenerRedefinirSenha.getFragmentID());
            mContentView = contentView;
            mListenerLayout = () -> {

                Rect r = new Rect();
                // The visible frame leaves out the area covered by the keyboard, so its bottom
                // moves up when the keyboard opens.
                activityWindow.getDecorView().getWindowVisibleDisplayFrame(r);
                // The first pass only records the baseline and takes the keyboard to be closed at
                // that moment; for example, a baseline of 1920 and a later bottom of 1100 give a
                // keyboard height of 820.
                if (mBottomDoTeclado <= 0) {
                    mBottomDoTeclado = r.bottom;
                } else {
                    int alturaTecladoDeltaContentView = mBottomDoTeclado - r.bottom;
                    // An unchanged height returns early, because setting layout params requests a
                    // new layout, which would fire this listener again.
                    if (alturaTecladoDeltaContentView == mAlturaDoTeclado) {
                        return;
                    }
                    mAlturaDoTeclado = alturaTecladoDeltaContentView;

                    // Usa a altura do teclado como margem superior do espaço em branco
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                    // Only the top margin changes; once the keyboard closes the difference is 0
                    // and the margin returns to 0.
                    params.setMargins(params.leftMargin, mAlturaDoTeclado, params.rightMargin, params.bottomMargin);
                    layout.setLayoutParams(params);
                }

            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(mListenerLayout);
        }

        // Retorna para a tela anterior
        ivVoltarTelaAmbientes.setOnClickListener(v -> voltarTela());

        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        Suporte.clicarForaSaiDoTeclado(scrollView, getActivity());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Both are null when there was no activity in onCreateView, because nothing was registered
        // then.
        if (mContentView != null && mListenerLayout != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mListenerLayout);
        }
        mContentView = null;
        mListenerLayout = null;
        super.onDestroyView();
    }

    private void voltarTela () {
        // getFragmentManager is null while the fragment is not attached, and then nothing is
        // popped.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public void setNomeDoProjeto (String nomeDoProjeto) {
        this.mNomeDoProjeto = nomeDoProjeto;
    }

    public void setUsuario(SUsuario usuario) {
        this.mUsuario = usuario;
    }

    public void setListenerRedefinirSenha (IListenerRedefinirSenha l) {
        this.mListenerRedefinirSenha = l;
    }

    /**
     * Implemented by the host: novaSenha receives the accepted password and getFragmentID gives
     * the ID of the container watched for keyboard changes.
     */
    public interface IListenerRedefinirSenha {
        void novaSenha (String novaSenha);
        int getFragmentID ();
    }
}
