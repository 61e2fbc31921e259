/*
 * Collects a PIN for one step of a multi-step device sign-in. The screen opens with the keyboard
 * requested and a label showing the current step and the total. It checks that the PIN is not
 * empty, then navigates back and sends the template's PIN command through the delegate's
 * enviarComandoMusica. Before sending, the command and the PIN bytes are passed through
 * SuporteNET.concatenar. Unlike the login screens, no separate payload argument is used. Without a
 * template, as with the no-argument constructor, the step label keeps its layout text and nothing
 * is sent.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorPin;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.io.IOException;

public class STelaMusicaAutenticarPorPin extends STelaMusica {

    private TemplateAutenticarPorPin templateAutenticarPorPin;

    public STelaMusicaAutenticarPorPin() {
    }

    public STelaMusicaAutenticarPorPin(@NonNull TemplateAutenticarPorPin templateAutenticarPorPin) {
        this.templateAutenticarPorPin = templateAutenticarPorPin;
    }

    @Override
    public String getNome() {
        return "FragMusicaAutenticacaoPorPin";
    }

    @Override
    public Integer getCodigoDispositivo() {
        if (templateAutenticarPorPin == null) {
            return null;
        }

        return templateAutenticarPorPin.getCodigoDispositivo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_musica_login_pin, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        EditText etPin = view.findViewById(R.id.etPin);
        Button btnSend = view.findViewById(R.id.btnSend);
        ScrollView svLogin = view.findViewById(R.id.svLogin);

        // Going back also closes the keyboard, which this screen requests itself when shown.
        ivVoltar.setOnClickListener(v -> {
            SNavegacaoTela.voltarConfiguracao();
            Suporte.fecharTeclado(view, getActivity());
        });

        btnSend.setOnClickListener(v -> {
            String pin = etPin.getText().toString().trim();

            if (pin.isEmpty()) {
                showError(R.string.pin_invalid);
                return;
            }

            SNavegacaoTela.voltarConfiguracao();
            // The keyboard is closed only on the template's last step; on earlier steps it is left
            // as it is.
            if (templateAutenticarPorPin != null && templateAutenticarPorPin.lastStep()) {
                Suporte.fecharTeclado(view, getActivity());
            }
            sendPin(pin);
        });

        Suporte.clicarForaSaiDoTeclado(view, this.getActivity());
        Suporte.clicarForaSaiDoTeclado(svLogin, this.getActivity());
        // Focus goes to the PIN field first so the soft-input request has a focused target;
        // SHOW_IMPLICIT lets the system decline the request.
        etPin.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etPin, InputMethodManager.SHOW_IMPLICIT);

        TextView tvStep = view.findViewById(R.id.tvStep);
        if (templateAutenticarPorPin != null) {
            // Fills the pin_etapa format with step and total, for example step 2 and total 3.
            tvStep.setText(getString(
                    R.string.pin_etapa,
                    templateAutenticarPorPin.getStep(),
                    templateAutenticarPorPin.getTotal()
            ));
        }

        TextView tvDispositivo = view.findViewById(R.id.tvDispositivo);
        // Tapping the device label closes the keyboard and calls voltarTudoConfiguracao rather
        // than voltarConfiguracao.
        tvDispositivo.setOnClickListener(v -> {
            Suporte.fecharTeclado(v, requireActivity());
            SNavegacaoTela.voltarTudoConfiguracao();
        });
    }

    private void showError(int mensagemId) {
        DialogUtils.showDialog(
                requireActivity().getString(mensagemId),
                null,
                false,
                requireActivity()
        );
    }

    /**
     * A missing template, command, device code or delegate ends the send without effect, after the
     * screen has already been left.
     */
    private void sendPin(String pin) {
        if (templateAutenticarPorPin == null) {
            return;
        }

        String sendPinCommand = templateAutenticarPorPin.getSendPinCommand();

        if (sendPinCommand == null) {
            return;
        }

        Integer codigoDispositivo = templateAutenticarPorPin.getCodigoDispositivo();

        if (codigoDispositivo == null) {
            return;
        }

        if (mDelegateTelaMusica == null) {
            return;
        }

        try {
            // The decoded command and the PIN's default-charset bytes go through
            // SuporteNET.concatenar. Its checked IOException is rethrown unchecked, so such a
            // failure propagates out of the click handler.
            mDelegateTelaMusica.enviarComandoMusica(
                    SuporteNET.concatenar(getComando(sendPinCommand), pin.getBytes()),
                    codigoDispositivo
            );
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Template updates are ignored here.
     */
    @Override
    public void atualizar(Template template) {
    }

    @Override
    public void limparSelecao() {
        // Aqui não tem o que limpar
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }
}
