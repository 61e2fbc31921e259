/*
 * Hosts the scene configuration flow for one ambiente, whose id travels in the fragment arguments.
 * newInstance stores the id. onViewCreated then wires the back, next and title taps to the base
 * class's flow navigation, starts the view model with the delegate and the id, puts the ambiente
 * name in the title, and shows the introduction as the first child. The next arrow's visibility
 * follows the view model's has-next LiveData, which is observed with the view's lifecycle owner.
 */
package br.ind.scenario.embrace2.cenas;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cenas.child.IntroducaoChildFragment;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.viewmodel.ConfiguracaoCenaViewModel;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.flow.fragment.HostFlowBaseFragment;

public class ConfiguracaoDeCenasFragmentHost extends HostFlowBaseFragment<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> {
    /**
     * The same key is written by newInstance and read by carregarAmbiente; if they differ, the id
     * reads back as the -1 default and the ambiente is not loaded.
     */
    private static final String AMBIENTE_ID_PARAM_KEY = "AMBIENTE_ID_PARAM_KEY";
    private TextView tvNomeAmbiente;

    /**
     * @param ambienteId - id do ambiente que sera carregado na tela
     * @return nova instancia do fragment
     */
    public static ConfiguracaoDeCenasFragmentHost newInstance(int ambienteId) {
        ConfiguracaoDeCenasFragmentHost fragment = new ConfiguracaoDeCenasFragmentHost();
        Bundle bundle = new Bundle();
        bundle.putInt(AMBIENTE_ID_PARAM_KEY, ambienteId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Class<ConfiguracaoCenaDelegate> getDelegateClass() {
        return ConfiguracaoCenaDelegate.class;
    }

    @Override
    public Class<ConfiguracaoCenaViewModel> getVMClass() {
        return ConfiguracaoCenaViewModel.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup(view);
    }

    /**
     * Closing the flow pops this host fragment itself through the delegate, not just the current
     * child.
     */
    @Override
    public void closeFlow() {
        getDelegate().popFragment();
    }

    private void setup(View v) {
        ImageView btnBack = v.findViewById(R.id.ivBack);
        ImageView btnNext = v.findViewById(R.id.ivNext);
        tvNomeAmbiente = v.findViewById(R.id.tvTitle);
        btnBack.setOnClickListener(v_ -> previousFragment());
        btnNext.setOnClickListener(v_ -> nextFragment());
        // Tapping the title ends the whole flow through finishFlow, instead of stepping back one
        // child.
        tvNomeAmbiente.setOnClickListener(v_->finishFlow());
        // With a null viewModel no observer is attached, so the next arrow keeps the visibility
        // set in the layout.
        if (viewModel != null) {
            viewModel.observeHasNextFragmentLiveData(getViewLifecycleOwner(), visible -> {
                btnNext.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            });
        }
        // The ambiente is loaded before the introduction is shown, so the view model is already
        // started when the first child is created.
        carregarAmbiente();
        // The toolbar height, 66 converted by Suporte.getDIPSize for the current resources, is
        // handed to the introduction, which uses it to place its expandable text.
        showFragment(IntroducaoChildFragment.newInstance(Suporte.getDIPSize(66, getResources())), false);
    }

    /**
     * Missing arguments, or an id below zero (the -1 default means the key was absent), skip both
     * starting the view model and setting the title.
     */
    private void carregarAmbiente() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        int id = arguments.getInt(AMBIENTE_ID_PARAM_KEY, -1);
        if (id < 0) {
            return;
        }
        if (viewModel != null) {
            viewModel.start(getDelegate(), id);
        }
        ambienteCarregado();
    }

    /**
     * Runs only after a valid id was read, and shows whatever name the view model returns for the
     * ambiente.
     */
    private void ambienteCarregado() {
        tvNomeAmbiente.setText(viewModel.getNomeAmbiente());
    }


    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_flow_host_base;
    }

    @Override
    public int getFragmentRootLayoutId() {
        return R.id.flBase;
    }
}
