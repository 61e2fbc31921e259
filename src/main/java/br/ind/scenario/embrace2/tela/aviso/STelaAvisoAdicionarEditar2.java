/*
 * Second step of the notification form: it chooses delivery by push notification and/or email, the
 * email address and a private flag, then passes the Avisos to abrirTelaAvisoTriggers. setAvisos
 * and setUsuario must be called before the view is created, since carregarDados reads both only
 * then. Without an Avisos, the fields stay as the layout defines them and Next does nothing.
 * Checkbox click handlers keep at least one channel selected. The private option is shown only to
 * an admin user while push delivery is checked.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaAvisoAdicionarEditar2 extends Fragment {
    //Atributos
    private TelasAvisoListener mListener;
    private EditText mEtEmail;
    private TextView mTvTitulo;
    private CheckBox mCbEnviarEmail, mCbEnviarNotificacao, mCbPrivada;
    private ConstraintLayout mClPrivada;
    /**
     * User for the admin check on the private option and for the default email; it may be null.
     */
    private SUsuario mUsuario;

    private Avisos mAvisos;

    public STelaAvisoAdicionarEditar2() {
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
        return inflater.inflate(R.layout.fragment_adicionar_editar_notificacao2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        ImageView ivFechar = view.findViewById(R.id.ivFechar);
        mEtEmail = view.findViewById(R.id.etEmailNotificacao);
        TextView tvEnviarEmail = view.findViewById(R.id.tvEnviarEmail);
        mCbEnviarEmail = view.findViewById(R.id.cbEnviarEmail);
        TextView tvEnviarNotificacao = view.findViewById(R.id.tvEnviarNotificacao);
        mCbEnviarNotificacao = view.findViewById(R.id.cbEnviarNotificacao);
        TextView tvPrivada = view.findViewById(R.id.tvPrivada);
        mCbPrivada = view.findViewById(R.id.cbPrivada);
        mClPrivada = view.findViewById(R.id.clPrivada);
        Button btnProximo = view.findViewById(R.id.btnProximo);
        ScrollView svFormulario = view.findViewById(R.id.svFormulario);

        if (getContext() != null) {
            Typeface typeface = Fontes.getFonte(getContext(), "Montserrat-Regular");
            mTvTitulo.setTypeface(typeface);
            tvSubtitulo.setTypeface(typeface);
            mEtEmail.setTypeface(typeface);
            tvEnviarEmail.setTypeface(typeface);
            tvEnviarNotificacao.setTypeface(typeface);
            tvPrivada.setTypeface(typeface);
            btnProximo.setTypeface(typeface);
        }

        // Back writes the current choices into mAvisos before removing the screen, so they stay on
        // the object.
        ivVoltar.setOnClickListener(v -> {
                    atualizarDados();
                    if (mListener != null) {
                        mListener.removerTelaDaPilha();
                    }
                }
        );

        ivFechar.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.fecharTelaAviso(true);
            }
        });

        btnProximo.setOnClickListener(v -> {
                    if (getActivity() != null) {
                        Suporte.fecharTeclado(getView(), getActivity());
                    }

                    // The email is validated only when email delivery is checked. A blank value
                    // shows email_nulo, an address rejected by Suporte.emailValido shows
                    // email_invalido, and either case stops here.
                    if (mCbEnviarEmail.isChecked()) {
                        if (mEtEmail.getText() == null || mEtEmail.getText().toString().trim().length() <= 0) {
                            Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.email_nulo), null, getString(R.string.btn_menu_ok));
                            return;
                        } else if (mEtEmail.getText() != null && !Suporte.emailValido(mEtEmail.getText().toString().trim())) {
                            Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.email_invalido), null, getString(R.string.btn_menu_ok));
                            return;
                        }
                    }

                    // Without an Avisos, nothing advances.
                    if (mAvisos != null) {

                        atualizarDados();

                        if (mListener != null) {
                            mListener.abrirTelaAvisoTriggers(mAvisos);
                        }
                    }
                }
        );

        // At least one channel stays checked: unchecking push while email is off re-checks push,
        // and the email handler below does the reverse.
        mCbEnviarNotificacao.setOnClickListener(v -> {
            if (!mCbEnviarNotificacao.isChecked() && !mCbEnviarEmail.isChecked()) {
                mCbEnviarNotificacao.setChecked(true);
            }
        });

        mCbEnviarEmail.setOnClickListener(v -> {
            if (!mCbEnviarEmail.isChecked() && !mCbEnviarNotificacao.isChecked()) {
                mCbEnviarEmail.setChecked(true);
            }
        });

        // The labels forward taps through performClick, so the same rules and listeners run as for
        // the checkboxes.
        tvEnviarNotificacao.setOnClickListener(v -> mCbEnviarNotificacao.performClick());
        tvEnviarEmail.setOnClickListener(v -> mCbEnviarEmail.performClick());
        tvPrivada.setOnClickListener(v -> mCbPrivada.performClick());

        // The private row follows push delivery only for an admin; for other users its visibility
        // is left unchanged.
        mCbEnviarNotificacao.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mUsuario != null && mUsuario.getAdmin()) {
                mClPrivada.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // The email field is shown only while email delivery is checked.
        mCbEnviarEmail.setOnCheckedChangeListener((buttonView, isChecked) ->
                mEtEmail.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        // The listeners are registered first, so the setChecked calls in carregarDados also fire
        // the checked-change listeners and sync the email field and the private row.
        carregarDados();

        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        Suporte.clicarForaSaiDoTeclado(svFormulario, getActivity());
    }

    private void atualizarDados() {
        if (mAvisos == null) {
            return;
        }

        mAvisos.setEnviarAviso(mCbEnviarNotificacao.isChecked());
        mAvisos.setEnviarEmail(mCbEnviarEmail.isChecked());
        mAvisos.setEmail(mCbEnviarEmail.isChecked() && mEtEmail.getText() != null ? mEtEmail.getText().toString() : "");
        mAvisos.setPrivada(mCbPrivada.isChecked());
    }

    /**
     * The email field prefers the saved non-blank email, then the user's email, else null. The
     * private row is visible only when push is on and the user is an admin.
     */
    private void carregarDados() {
        if (mAvisos == null) {
            return;
        }
        mTvTitulo.setText(mAvisos.getNome());
        mCbEnviarNotificacao.setChecked(mAvisos.isEnviarAviso());
        mCbEnviarEmail.setChecked(mAvisos.isEnviarEmail());
        mEtEmail.setText(mAvisos.getEmail() != null && mAvisos.getEmail().trim().length() > 0 ? mAvisos.getEmail() : (mUsuario != null ? mUsuario.getEmail() : null));
        mCbPrivada.setChecked(mAvisos.isPrivada());
        mClPrivada.setVisibility(mAvisos.isEnviarAviso() && mUsuario != null && mUsuario.getAdmin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement TelasAvisoListener; otherwise attaching throws a
        // RuntimeException.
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

    public void setAvisos(Avisos avisos) {
        this.mAvisos = avisos;
    }

    /**
     * Must be set before the view is created for the admin check and the default email to apply.
     */
    public void setUsuario(SUsuario usuario) {
        mUsuario = usuario;
    }
}
