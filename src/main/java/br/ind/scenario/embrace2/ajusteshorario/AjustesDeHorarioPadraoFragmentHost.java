/*
 * Hosts the time-adjustment flow. newInstance stores the project name in the arguments.
 * onViewCreated wires the back, next and title views to previousFragment, nextFragment and
 * finishFlow, shows the name, starts the view model with the delegate and then shows
 * IntroducaoChildFragment as the first step. The base class builds the screen from the layout,
 * root id, delegate class and view model class returned by the four getters. The next button's
 * visibility follows the view model's has-next LiveData, which is bound to the view lifecycle.
 */
package br.ind.scenario.embrace2.ajusteshorario;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.ajusteshorario.child.IntroducaoChildFragment;
import br.ind.scenario.embrace2.ajusteshorario.delegate.AjustesHorarioDelegate;
import br.ind.scenario.embrace2.ajusteshorario.viewmodel.AjustesHorarioViewModel;
import br.ind.scenario.embrace2.suporte.flow.fragment.HostFlowBaseFragment;

public class AjustesDeHorarioPadraoFragmentHost extends HostFlowBaseFragment<AjustesHorarioDelegate, AjustesHorarioViewModel> {

    private final static String PROJETO_NOME_PARAM_KEY = "PROJETO_NOME_PARAM_KEY";
    private TextView tvNomeProjeto;

    /**
     * Use this factory so that carregarProjeto finds the name under PROJETO_NOME_PARAM_KEY.
     */
    public static AjustesDeHorarioPadraoFragmentHost newInstance(String nomeProjeto) {
        AjustesDeHorarioPadraoFragmentHost fragmentHost = new AjustesDeHorarioPadraoFragmentHost();
        Bundle args = new Bundle();
        args.putString(PROJETO_NOME_PARAM_KEY, nomeProjeto);
        fragmentHost.setArguments(args);
        return fragmentHost;
    }

    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_flow_host_base;
    }

    @Override
    public int getFragmentRootLayoutId() {
        return R.id.flBase;
    }

    @Override
    public Class<AjustesHorarioDelegate> getDelegateClass() {
        return AjustesHorarioDelegate.class;
    }

    @Override
    public Class<AjustesHorarioViewModel> getVMClass() {
        return AjustesHorarioViewModel.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView btnPrevious = view.findViewById(R.id.ivBack);
        ImageView btnNext = view.findViewById(R.id.ivNext);
        // This must be assigned before carregarProjeto runs, because that method writes the title
        // into it.
        tvNomeProjeto = view.findViewById(R.id.tvTitle);
        btnPrevious.setOnClickListener(view1 -> previousFragment());
        btnNext.setOnClickListener(view12 -> nextFragment());
        tvNomeProjeto.setOnClickListener(view13 -> finishFlow());
        carregarProjeto();
        if (viewModel != null) {
            viewModel.observeHasNextFragmentLiveData(getViewLifecycleOwner(),
                    visivel -> btnNext.setVisibility(visivel ? View.VISIBLE : View.INVISIBLE));
            viewModel.start(getDelegate());
        }
        showFragment(new IntroducaoChildFragment(), false);
    }

    @Override
    public void closeFlow() {
        getDelegate().popFragment();
    }

    /**
     * Does nothing when there are no arguments; a missing or null name falls back to the ""
     * default and shows an empty title.
     */
    private void carregarProjeto() {
        // Obtém o nome do projeto passado como argumento do fragment.
        Bundle args = getArguments();
        if (args == null)
            return;
        String nomeProjeto = args.getString(PROJETO_NOME_PARAM_KEY, "");
        tvNomeProjeto.setText(nomeProjeto);
    }
}
