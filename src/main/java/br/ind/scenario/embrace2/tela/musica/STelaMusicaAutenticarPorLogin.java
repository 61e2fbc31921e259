/*
 * Signs in to a music account with an email and a password. The form checks both fields and shows
 * an error dialog for bad input. Otherwise it navigates back and sends the template's save command
 * with an EmbraceLogin JSON payload through the delegate. Only the one-argument constructor sets
 * the template; without it, getCodigoDispositivo returns null and sending is skipped.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.EmbraceLogin;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorLogin;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.GsonUtil;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaMusicaAutenticarPorLogin extends STelaMusica {

    private TemplateAutenticarPorLogin mTemplateAutenticarPorLogin;

    public STelaMusicaAutenticarPorLogin() {

    }

    public STelaMusicaAutenticarPorLogin(@NonNull TemplateAutenticarPorLogin templateAutenticarPorLogin) {
        mTemplateAutenticarPorLogin = templateAutenticarPorLogin;
    }

    @Override
    public String getNome() {
        return "FragMusicaAutenticacaoPorLogin";
    }

    @Override
    public Integer getCodigoDispositivo() {
        if (mTemplateAutenticarPorLogin == null) {
            return null;
        }

        return mTemplateAutenticarPorLogin.getCodigoDispositivo();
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
        return inflater.inflate(R.layout.fragment_musica_login_email_senha, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        EditText etEmail = view.findViewById(R.id.etEmail);
        EditText etSenha = view.findViewById(R.id.etSenha);
        Button btnLogin = view.findViewById(R.id.btnLogin);
        ScrollView svLogin = view.findViewById(R.id.svLogin);

        ivVoltar.setOnClickListener(v -> SNavegacaoTela.voltarConfiguracao());
        btnLogin.setOnClickListener(v -> {
            // Both values are trimmed, so surrounding spaces never reach validation or the
            // payload. For example, an email field holding only spaces becomes empty and shows
            // musica_email_invalido.
            String email = etEmail.getText().toString().trim();
            String senha = etSenha.getText().toString().trim();

            if (email.isEmpty() || !Suporte.emailValido(email)) {
                mostrarErro(R.string.musica_email_invalido);
                return;
            }

            // The password is only checked for being non-empty after trimming; no other rule
            // applies.
            if (senha.isEmpty()) {
                mostrarErro(R.string.musica_senha_invalida);
                return;
            }

            // The screen is left before sending, so a missing template, command, device code or
            // delegate in enviarAutenticacao ends with no error shown.
            SNavegacaoTela.voltarConfiguracao();
            enviarAutenticacao(email, senha);
        });

        Suporte.clicarForaSaiDoTeclado(view, this.getActivity());
        Suporte.clicarForaSaiDoTeclado(svLogin, this.getActivity());

        TextView tvDispositivo = view.findViewById(R.id.tvDispositivo);
        // Tapping the device label closes the keyboard and calls voltarTudoConfiguracao instead of
        // the back icon's voltarConfiguracao.
        tvDispositivo.setOnClickListener(v -> {
            Suporte.fecharTeclado(v, requireActivity());
            SNavegacaoTela.voltarTudoConfiguracao();
        });
    }

    /**
     * Shows the string resource in a dialog on the activity; requireActivity throws if the
     * fragment is not attached.
     */
    private void mostrarErro(int mensagemId) {
        DialogUtils.showDialog(
                requireActivity().getString(mensagemId),
                null,
                false,
                requireActivity()
        );
    }

    private void enviarAutenticacao(String email, String senha) {
        if (mTemplateAutenticarPorLogin == null) {
            return;
        }

        if (mTemplateAutenticarPorLogin.getComandoParaSalvar() == null) {
            return;
        }

        if (mTemplateAutenticarPorLogin.getCodigoDispositivo() == null) {
            return;
        }

        if (mDelegateTelaMusica == null) {
            return;
        }

        // Serialises the login with Gson and encodes it with the platform default charset as the
        // second payload.
        mDelegateTelaMusica.enviarComandoMusicaEFazerTamanho(
                getComando(mTemplateAutenticarPorLogin.getComandoParaSalvar()),
                GsonUtil.getInstance().toJson(new EmbraceLogin(email, senha)).getBytes(),
                mTemplateAutenticarPorLogin.getCodigoDispositivo()
        );
    }

    /**
     * Template updates are ignored; the screen uses only the template given at construction.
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
