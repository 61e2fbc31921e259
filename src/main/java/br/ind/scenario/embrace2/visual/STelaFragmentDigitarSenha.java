/*
 * Shows a password prompt as a fragment and hands the result to a DigitarSenhaProjetoListener:
 * Enviar closes the keyboard and passes on the trimmed text, and Cancelar reports that the user
 * gave up. The listener comes from the constructor or, if that left it null, from onAttach. An eye
 * button is visible only while the field has focus, and it switches the field between masked and
 * plain text.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaFragmentDigitarSenha  extends Fragment {

    /**
     * Null until the constructor or onAttach sets it, and every click handler checks it first, so
     * with no listener both buttons do nothing beyond closing the keyboard.
     */
    private DigitarSenhaProjetoListener listener;

    /**
     * The listener is set by the other constructor; an instance built through this one takes it
     * from the parent fragment or activity in onAttach, when either implements the interface.
     */
    public STelaFragmentDigitarSenha(){}

    public STelaFragmentDigitarSenha(DigitarSenhaProjetoListener listener) {
        this.listener = listener;
    }

    public interface DigitarSenhaProjetoListener{

        void digitouSenhaProjeto(String senha);

        void cancelouDigitarSenhaProjeto();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only fills a listener the constructor left empty, and the parent fragment is tried
        // before the host context, so a fragment nested in a listening fragment reports there even
        // when the activity also implements the interface.
        if (listener == null) {
            if (getParentFragment() instanceof DigitarSenhaProjetoListener) {
                listener = (DigitarSenhaProjetoListener) getParentFragment();
            } else if (context instanceof DigitarSenhaProjetoListener) {
                listener = (DigitarSenhaProjetoListener) context;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_tela_digitar_senha, container, false);
        EditText campoTextoSenha = view.findViewById(R.id.editTextSenha);

        Button btn_Cancelar = (Button)view.findViewById(R.id.btnCancelar);
        btn_Cancelar.setOnClickListener(v -> {
            if (listener != null) listener.cancelouDigitarSenhaProjeto();
        });

        Button btn_Enviar = (Button)view.findViewById(R.id.btnEnviar);
        btn_Enviar.setOnClickListener(v -> {
            if (getActivity() != null) {
                Suporte.fecharTeclado(view, getActivity());
            }
            // Yields the trimmed text, so "  abc " is sent as "abc", and a blank or all-space
            // field is sent as "" instead of being rejected.
            String senha = campoTextoSenha.getText().toString().trim().length() > 0 ? campoTextoSenha.getText().toString().trim() : "";

            if (listener != null) listener.digitouSenhaProjeto(senha);
        });

        final ImageButton visualizarSenha = view.findViewById(R.id.imageButtonVerSenha);
        // Starts hidden; the focus listener below shows it only while the password field has
        // focus.
        visualizarSenha.setVisibility(View.GONE);

        visualizarSenha.setOnClickListener(v -> {
            // A non-null transformation means the text is currently masked, so clearing it reveals
            // the text and shows the eye-off icon, while the else branch restores masking with the
            // eye icon.
            if (campoTextoSenha.getTransformationMethod() != null) {
                campoTextoSenha.setTransformationMethod(null);
                visualizarSenha.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_eye_off, getContext().getTheme()));
            } else {
                campoTextoSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visualizarSenha.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_eye, getContext().getTheme()));
            }
        });

        campoTextoSenha.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                visualizarSenha.setVisibility(View.VISIBLE);
            } else{
                visualizarSenha.setVisibility(View.GONE);
            }
        });

        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        return view;
    }

}
