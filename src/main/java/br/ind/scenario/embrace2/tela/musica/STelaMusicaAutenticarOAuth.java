/*
 * Signs in to a music account through a web page. The fragment loads the template's URL in a
 * WebView and watches each page start for access and refresh tokens in the query string. Once it
 * has seen both, it navigates back and sends the template's save command, together with the tokens
 * as JSON, through the delegate's enviarComandoMusicaEFazerTamanho. Only the one-argument
 * constructor sets the template; with the no-argument constructor it stays null, and every method
 * that needs it does nothing or returns null.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.EmbraceToken;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorOAuth;
import br.ind.scenario.embrace2.suporte.GsonUtil;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaMusicaAutenticarOAuth extends STelaMusica {

    private TemplateAutenticarPorOAuth mTemplateAutenticarPorOAuth;

    public STelaMusicaAutenticarOAuth() {

    }

    public STelaMusicaAutenticarOAuth(@NonNull TemplateAutenticarPorOAuth templateAutenticarPorOAuth) {
        mTemplateAutenticarPorOAuth = templateAutenticarPorOAuth;
    }

    @Override
    public String getNome() {
        return "FragMusicaAutenticacaoOAuth";
    }

    @Override
    public Integer getCodigoDispositivo() {
        if (mTemplateAutenticarPorOAuth == null) {
            return null;
        }

        return mTemplateAutenticarPorOAuth.getCodigoDispositivo();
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
        return inflater.inflate(R.layout.fragment_musica_web_view, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled","ClickableViewAccessibility"})
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.webView);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);

        ivVoltar.setOnClickListener(v -> SNavegacaoTela.voltarConfiguracao());

        // Cache, history and all cookies are cleared before loading, so the page starts without
        // stored session data from earlier visits; flush writes the cookie removal to storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        if (mTemplateAutenticarPorOAuth != null) {
            webView.loadUrl(mTemplateAutenticarPorOAuth.getUrl());
        }

        webView.setWebViewClient(new WebViewClient() {

            // Tokens persist across page starts, so they may arrive in different redirects. A
            // start carrying only access_token=a stores a, and a later start with refresh_token=r
            // completes the pair and triggers sending.
            private String accessToken = null;
            private String refreshToken = null;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri uri = Uri.parse(url);

                if (uri.getQueryParameterNames().contains("access_token")) {
                    accessToken = uri.getQueryParameter("access_token");
                }

                if (uri.getQueryParameterNames().contains("refresh_token")) {
                    refreshToken = uri.getQueryParameter("refresh_token");
                }

                // Both fields are reset afterwards, so later page starts do not run this branch
                // again unless they carry both tokens anew.
                if (accessToken != null && refreshToken != null) {
                    // Navigation happens before sending. enviarAutenticacao may still return
                    // without effect if the template, save command, delegate or device code is
                    // missing.
                    SNavegacaoTela.voltarConfiguracao();
                    enviarAutenticacao(accessToken, refreshToken);
                    accessToken = null;
                    refreshToken = null;
                }

                super.onPageStarted(view, url,favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page makes the WebView visible except pages whose URL contains
                // the fixed fragment checked here; those leave its visibility unchanged.
                if (!url.contains("spotify/view")) {
                    webView.setVisibility(View.VISIBLE);
                }

                super.onPageFinished(view, url);
            }
        });

        ConstraintLayout clTopo = view.findViewById(R.id.clTopo);

        // Tapping the top bar closes the keyboard and calls voltarTudoConfiguracao, unlike the
        // back icon, which calls voltarConfiguracao.
        clTopo.setOnClickListener(v -> {
            Suporte.fecharTeclado(v, requireActivity());
            SNavegacaoTela.voltarTudoConfiguracao();
        });
    }

    private void enviarAutenticacao(String accessToken, String refreshToken) {
        if (mTemplateAutenticarPorOAuth == null) {
            return;
        }

        if (mTemplateAutenticarPorOAuth.getComandoParaSalvar() == null) {
            return;
        }

        EmbraceToken embraceToken = new EmbraceToken();
        embraceToken.setRefreshToken(refreshToken);
        embraceToken.setTokenDeAcesso(accessToken);

        if (mDelegateTelaMusica == null) {
            return;
        }

        if (mTemplateAutenticarPorOAuth.getCodigoDispositivo() == null) {
            return;
        }

        // The payload is the Gson JSON of the EmbraceToken, encoded with the platform default
        // charset.
        mDelegateTelaMusica.enviarComandoMusicaEFazerTamanho(
                getComando(mTemplateAutenticarPorOAuth.getComandoParaSalvar()),
                GsonUtil.getInstance().toJson(embraceToken).getBytes(),
                mTemplateAutenticarPorOAuth.getCodigoDispositivo()
        );
    }

    /**
     * Template updates are ignored; this screen uses only the template given at construction.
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
