/*
 * Static helpers that move the app between the project list and a project screen, and pass
 * navigation requests on to the current project screen. abrirProjeto and chamarListaProjetos each
 * start the next activity and finish the calling one. Along the way they update the active project
 * and other shared state held by the Suporte singleton. Most other methods look up the
 * generated-project screen in Suporte and call the same-named method on it. They do nothing when
 * no such screen is registered, so callers need no null check of their own.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.visual.STelaProjetosActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import java.util.HashMap;

public abstract class SNavegacaoTela {

    /**
     * Chooses the screen by project kind. A generated project opens SVisualProjetoGerado with the
     * selected environment code, and any other project opens SVisualProjeto with the last page
     * code. Both codes go into the intent extras as strings.
     */
    public static void abrirProjeto(SProject projeto, Activity pActivityProjetos) {
        Intent telaProjeto;

        // Only while a project update is in progress does the saved project file restore the
        // position the user had, so the reopened screen lands where it was.
        if (Suporte.getInstancia().isAtualizandoProjeto()) {
            HashMap<String, String> arquivoSalvo = GerenciadorSistema.getInstancia().getArquivoProjetoSalvado();

            if (arquivoSalvo != null) {
                if (projeto.isProjetoGerado()) {
                    if (arquivoSalvo.containsKey(Constantes.CHAVE_AMBIENTE_SELECIONADO)) {
                        projeto.setCodigoAmbienteSelecionado(arquivoSalvo.get(Constantes.CHAVE_AMBIENTE_SELECIONADO));
                    }
                } else {
                    // A null value is skipped here, but Integer.parseInt throws
                    // NumberFormatException if the stored text is not a decimal integer. For
                    // example, "3" sets the last page to 3.
                    if (arquivoSalvo.get(Constantes.CHAVE_ULTIMA_PAGINA) != null) {
                        projeto.setCodigoUltimaPaginaAcessada(Integer.parseInt(arquivoSalvo.get(Constantes.CHAVE_ULTIMA_PAGINA)));
                    }
                }
            }
        }


        if (projeto.isProjetoGerado()) {
            telaProjeto = new Intent(pActivityProjetos, SVisualProjetoGerado.class);
            telaProjeto.putExtra("AmbienteSelecionado", String.valueOf(projeto.getCodigoAmbienteSelecionado()));
        } else {
            telaProjeto = new Intent(pActivityProjetos, SVisualProjeto.class);
            telaProjeto.putExtra("UltimaPagina", String.valueOf(projeto.getCodigoUltimaPaginaAcessada()));
        }


        // The update flag is cleared here, so the saved-position restore above runs at most once
        // per update.
        Suporte.getInstancia().setProjetoAtivo(projeto);
        Suporte.getInstancia().setAtualizandoProjeto(false);

        pActivityProjetos.startActivity(telaProjeto);

        if (projeto.isProjetoUsuario()) {
            Suporte.getInstancia().setProjetoEApp(projeto);
        }

        // Finishing the list activity removes it from the back stack, so Back from the project
        // screen does not return to the list.
        pActivityProjetos.finish();
    }

    /**
     * Tears down the open project and returns to the project list. It clears on-screen messages,
     * disconnects, and empties the image and general caches. Then it resets the active project,
     * analytics helper and project activity in Suporte before switching activities.
     */
    public static void chamarListaProjetos(AppCompatActivity activityAberta, SProject pProjeto) {
        Suporte.getInstancia().removerTodasMensagensDaTela();

        GerenciadorProjeto.getInstance().desconectar();

        Suporte.getInstancia().limparCacheImagens();
        final Intent telaProjetos = new Intent(activityAberta, STelaProjetosActivity.class);
        Suporte.getInstancia().limparCache();

        // A non-null project is handed to the list as the "Projeto" extra. With null, the last
        // environment is saved as null with code -1, the same value pegarUltimoAmbienteAberto
        // returns when there is no screen.
        if (pProjeto != null)
            telaProjetos.putExtra("Projeto", pProjeto);
        else {
            GerenciadorSistema.getInstancia().salvarUltimoAmbiente(null, -1);
        }

        if (pProjeto != null) {
            // The project's timer task is switched off before the project is left.
            pProjeto.desligarTimerTaskRetornaPaginaInicial();
        }

        Suporte.getInstancia().setProjetoAtivo(null);
        Suporte.getInstancia().setAnalyticsHelper(null);
        Suporte.getInstancia().setActivityProjeto(null);

        // Starting the list and then finishing the current activity replaces the project screen
        // rather than stacking the list on top of it.
        activityAberta.startActivity(telaProjetos);
        activityAberta.finish();
    }

    /**
     * Overlays a view on the current project screen through addContentView. A view without layout
     * params first gets MATCH_PARENT in both directions, and the same params object is then passed
     * on.
     */
    public static void colocarViewNaTela(View pView) {
        if (pView.getLayoutParams() == null) {
            pView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        SProject projeto = Suporte.getInstancia().getProjetoAtivo();

        // The generated screen gets the view only when the active project is generated and that
        // screen exists. Otherwise the plain project screen gets it, and if neither screen is
        // registered the view is not added anywhere.
        if ((projeto != null) && (projeto.isProjetoGerado()) &&
                (Suporte.getInstancia().getSVisualProjetoGerado() != null)) {
            Suporte.getInstancia().getSVisualProjetoGerado().addContentView(pView, pView.getLayoutParams());
        } else if (Suporte.getInstancia().getVisualProjeto() != null) {
            Suporte.getInstancia().getVisualProjeto().addContentView(pView, pView.getLayoutParams());
        }
    }

    /**
     * Same as abrirNovaTelaAmbiente with a null device type and a null parcelable.
     */
    public static void abrirAmbiente(SAmbiente pAmbiente) {
        SVisualProjetoGerado pVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (pVisualProjetoGerado != null) {
            pVisualProjetoGerado.abrirNovaTelaAmbiente(pAmbiente, null, null);
        }
    }

    public static void abrirTelaMusica(SAmbiente pAmbiente, ConnectMusicRequest connectMusicRequest, String connectedZoneRhapsody) {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.abrirTelaMusica(pAmbiente, connectMusicRequest, connectedZoneRhapsody);
        }
    }

    public static void cancelMusicRequest(ConnectMusicRequest connectMusicRequest) {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.cancelMusicRequest(connectMusicRequest);
        }
    }

    public static void abrirNovaTelaAmbiente(SAmbiente pAmbiente, TipoDispositivo pTipoDispositivo, Parcelable parcelable) {
        SVisualProjetoGerado pVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (pVisualProjetoGerado != null) {
            pVisualProjetoGerado.abrirNovaTelaAmbiente(pAmbiente, pTipoDispositivo, parcelable);
        }
    }

    public static void abrirDispositivoTemplate(SAmbiente pAmbiente, SDispositivo pDispositivo, boolean trocarAba, boolean isIntelligenceList, boolean isFromNotification) {
        SVisualProjetoGerado pVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (pVisualProjetoGerado != null) {
            pVisualProjetoGerado.abrirDispositivoTemplate(pAmbiente, pDispositivo, trocarAba, isIntelligenceList, isFromNotification);
        }
    }

    /**
     * Returns null when no generated-project screen is registered, so callers must cope with a
     * missing icon.
     */
    public static Bitmap recuperarIcone(String pTipoDispositivo) {
        SVisualProjetoGerado pVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (pVisualProjetoGerado != null) {
            return pVisualProjetoGerado.recuperarIcone(pTipoDispositivo);
        }

        return null;
    }

    public static void tocouTitulo() {
        SVisualProjetoGerado pVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (pVisualProjetoGerado != null) {
            // The screen's tocouTitulo is always called with true.
            pVisualProjetoGerado.tocouTitulo(true);
        }
    }

    public static void removerFragmentAtividasGlobais() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.removerFragmentAtividasGlobais();
        }
    }

    public static void removerFragmentEventos() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.removerFragmentEventos();
        }
    }

    public static void removerFragmentEquipamentos() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.removerFragmentEquipamentos();
        }
    }

    /**
     * Returns -1 when no generated screen is registered.
     */
    public static int pegarUltimoAmbienteAberto() {
        if (Suporte.getInstancia().getSVisualProjetoGerado() != null) {
            return Suporte.getInstancia().getSVisualProjetoGerado().recuperarCodigoAmbiente();
        }
        return -1;
    }

    public static void fecharConfiguracao() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.fecharConfiguracao();
        }
    }

    public static void voltarConfiguracao() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.voltarConfiguracao();
        }
    }

    public static void voltarTudoConfiguracao() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.voltarTudoConfiguracao();
        }
    }

    public static void abrirConfiguracaoMusica() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.abrirConfiguracaoMusica();
        }
    }

    public static void abrirConfiguracoesDeIluminacao(int pEmpresaID) {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.abrirConfiguracoesDeIluminacao(pEmpresaID);
        }
    }

    public static void abrirAjustesDeHorarioPadrao() {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.abrirAjustesDeHorarioPadrao();
        }
    }

    /**
     * The fragment is always added with null as the second argument and the INTEGRACAO_SETUP_STACK
     * constant as the stack name.
     */
    public static void adicionarTelaConfiguracoes(Fragment pFragmentSettings) {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.adicionarTelaConfiguracoes(pFragmentSettings, null, Constantes.INTEGRACAO_SETUP_STACK);
        }
    }

    public static void abrirTelaCAT(SAmbiente pAmbiente) {
        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visualProjetoGerado != null) {
            visualProjetoGerado.abrirTelaCAT(pAmbiente);
        }
        // The analytics event is logged even when no generated screen exists to open the view.
        logAnalyticsOpenIntelligenceList();
    }

    /**
     * Skipped when no analytics helper is set, which is the state chamarListaProjetos leaves
     * behind.
     */
    private static void logAnalyticsOpenIntelligenceList() {
        AnalyticsHelper analyticsHelper = Suporte.getInstancia().getAnalyticsHelper();
        if (analyticsHelper != null) {
            analyticsHelper.logOpenIntelligenceList(true);
        }
    }
}
