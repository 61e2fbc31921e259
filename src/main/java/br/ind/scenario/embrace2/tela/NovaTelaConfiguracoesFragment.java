/*
 * Builds a settings screen whose rows are shown or hidden by the active project from Suporte and
 * by whether GerenciadorProjeto's central has CAT. newInstance stores an environment id in the
 * arguments. onViewCreated reads that id before anything else, because the lighting row's
 * visibility and click target depend on it. Each carregar method finds its row, sets its
 * visibility and wires a click or switch listener. The three row clicks do nothing while Suporte
 * has no SVisualProjetoGerado.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.AnalyticsHelper;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.VisualProjetoGeradoViewModel;

import java.util.List;

public class NovaTelaConfiguracoesFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the environment id.
     */
    private static final String AMBIENTE_ID_PARAM_KEY = "AMBIENTE_ID_PARAM_KEY";

    public static NovaTelaConfiguracoesFragment newInstance(final int ambienteId) {
        NovaTelaConfiguracoesFragment fragment = new NovaTelaConfiguracoesFragment();
        Bundle args = new Bundle();
        args.putInt(AMBIENTE_ID_PARAM_KEY, ambienteId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * -1 means no environment; with no arguments it stays -1, which keeps the lighting row hidden.
     */
    private int ambienteId = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nova_tela_configuracoes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before carregarConfiguracoesDeIluminacao, which reads ambienteId both for
        // visibility and when the row is clicked.
        readArguments();

        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        SwitchCompat switchCena = view.findViewById(R.id.switchCena);
        ConstraintLayout constraintLayoutConfigCena = view.findViewById(R.id.clConfiguracoesDeCena);
        SProject project = Suporte.getInstancia().getProjetoAtivo();
        // The scene row is hidden only when the project uses new scene settings and the central
        // has CAT. A null project therefore shows it.
        boolean exibirCrLayoutConfiguracoesDeCenaAnterior = project != null && project.isNewSceneSettings() && GerenciadorProjeto.getInstance().centralTemCAT();
        constraintLayoutConfigCena.setVisibility(exibirCrLayoutConfiguracoesDeCenaAnterior ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the back arrow's space in the layout; its click listener below is still
        // attached.
        if (getContext() != null && Suporte.getInstancia().isModoTablet()) {
            ivVoltar.setVisibility(View.INVISIBLE);
        }
        ivVoltar.setOnClickListener(v -> SNavegacaoTela.fecharConfiguracao());

        // The state is set before the listener is attached, so loading it neither writes back nor
        // logs analytics.
        switchCena.setChecked(GerenciadorSistema.getInstancia().getModoConfiguracao());
        switchCena.setOnCheckedChangeListener((buttonView, isChecked) -> {
            GerenciadorSistema.getInstancia().setModoConfiguracao(isChecked);
            // Analytics is logged only when the mode is switched on, never when it is switched
            // off.
            if (isChecked && Suporte.getInstancia().getAnalyticsHelper() != null) {
                Suporte.getInstancia().getAnalyticsHelper().logEnableSceneConfiguration();
            }
        });

        carregarConfiguracaoMusica(view);

        carregarConfiguracoesDeIluminacao(view);

        carregarAjustesDeHorarioPadrao(view);

        carregarConfiguracoesDeCAT(view);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        ambienteId = arguments.getInt(AMBIENTE_ID_PARAM_KEY, -1);
    }

    private void carregarConfiguracaoMusica(final View view) {
        ConstraintLayout clConfigurarMusica = view.findViewById(R.id.clConfigurarMusica);
        // The click listener is attached before the early returns, so it works even when
        // visibility is left at the layout default for a null project or null environment list.
        clConfigurarMusica.setOnClickListener(v -> {
            if (Suporte.getInstancia().getSVisualProjetoGerado() == null) {
                return;
            }
            SNavegacaoTela.abrirConfiguracaoMusica();
        });

        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();

        if (projetoAtivo == null) {
            return;
        }

        if (projetoAtivo.getListaAmbiente() == null) {
            return;
        }

        boolean exibirCLConfiguracaoMusica = false;

        // The labelled break leaves both loops at the first AudioVideo device that has a setup.
        // For example, if one environment has two AV devices both without setup and another has
        // one with setup, the row is shown.
        valid_search:
        for (SAmbiente sAmbiente : projetoAtivo.getListaAmbiente().values()) {
            if (sAmbiente.getMapDispositivos() == null)
                continue;
            if (!sAmbiente.getMapDispositivos().containsKey(TipoDispositivo.AudioVideo))
                continue;

            List<SDispositivo> avDevices = sAmbiente.getMapDispositivos().get(TipoDispositivo.AudioVideo);

            if (avDevices == null)
                continue;

            for (SDispositivo avDevice : avDevices) {
                if (avDevice.naoTemSetup())
                    continue;

                exibirCLConfiguracaoMusica = true;
                break valid_search;
            }
        }

        clConfigurarMusica.setVisibility(exibirCLConfiguracaoMusica ? View.VISIBLE : View.GONE);
    }

    private void carregarConfiguracoesDeIluminacao(final View view) {
        ConstraintLayout constraintLayoutConfigCena = view.findViewById(R.id.clConfiguracoesDeIluminacao);
        SProject project = Suporte.getInstancia().getProjetoAtivo();
        // All four conditions must hold, and ambienteId must also be 0 or more, for the row to
        // show.
        boolean exibirCLayoutConfiguracoesDeIluminacao = project != null && project.isNewSceneSettings() && GerenciadorProjeto.getInstance().centralTemCAT() && project.isEditCAT();
        constraintLayoutConfigCena.setVisibility(exibirCLayoutConfiguracoesDeIluminacao && ambienteId >= 0 ? View.VISIBLE : View.GONE);
        constraintLayoutConfigCena.setOnClickListener(v -> {
            if (Suporte.getInstancia().getSVisualProjetoGerado() == null) {
                return;
            }
            SNavegacaoTela.abrirConfiguracoesDeIluminacao(ambienteId);
        });
    }

    private void carregarAjustesDeHorarioPadrao(final View view) {
        ConstraintLayout constraintLayoutAjustesHorarioPadrao = view.findViewById(R.id.clAjustesDeHorarioPadrao);

        // This row depends only on the central having CAT, not on the project.
        constraintLayoutAjustesHorarioPadrao.setVisibility(GerenciadorProjeto.getInstance().centralTemCAT() ? View.VISIBLE : View.GONE);
        constraintLayoutAjustesHorarioPadrao.setOnClickListener(v -> {
            if (Suporte.getInstancia().getSVisualProjetoGerado() == null) {
                return;
            }
            SNavegacaoTela.abrirAjustesDeHorarioPadrao();
        });
    }

    private void carregarConfiguracoesDeCAT(final View view) {
        SProject project = Suporte.getInstancia().getProjetoAtivo();

        // With no project, the CAT row and switch keep their layout defaults and get no listener.
        if(project == null) {
            return;
        }

        ConstraintLayout constraintLayoutConfigCAT = view.findViewById(R.id.clConfiguracoesDeCat);
        boolean centralTemCAT = GerenciadorProjeto.getInstance().centralTemCAT();
        constraintLayoutConfigCAT.setVisibility(centralTemCAT && project.hasCAT() && project.isEditCAT() ? View.VISIBLE : View.GONE);

        SwitchCompat switchCatShortCut = view.findViewById(R.id.switchCatShortCut);
        // Set before the listener is attached, so the initial value is not saved or logged.
        switchCatShortCut.setChecked(project.isExibirAtalhosCAT());
        switchCatShortCut.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Updates the project, saves it through GerenciadorSistema, then calls refreshAmbiente
            // on the activity-scoped VisualProjetoGeradoViewModel before logging.
            project.setExibirAtalhosCAT(isChecked);
            GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(project);
            VisualProjetoGeradoViewModel visualProjetoGeradoViewModel = ViewModelProviders.of(requireActivity()).get(VisualProjetoGeradoViewModel.class);
            visualProjetoGeradoViewModel.refreshAmbiente();

            logAnalyticsChangeIntelligenceStatus(isChecked);
        });
    }

    private void logAnalyticsChangeIntelligenceStatus(boolean exibirAtalhosCAT) {
        AnalyticsHelper analyticsHelper = Suporte.getInstancia().getAnalyticsHelper();
        // Logging is skipped when Suporte has no analytics helper.
        if (analyticsHelper != null) {
            analyticsHelper.logChangeIntelligenceFeedbackVisibility(exibirAtalhosCAT);
        }
    }
}
