/*
 * Second step of the flow. It lists the view model's scenes, and a tap marks that scene selected
 * in the view model, requests its fade time by join number, and opens the slider screen with the
 * scene's name and join number in its arguments. getNextFragmentClass returns null, so this screen
 * names no default next step, and the scene tap opens the next screen explicitly.
 */
package br.ind.scenario.embrace2.cenas.child;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cenas.adapter.ListaCenasAdapter;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.model.Cena;
import br.ind.scenario.embrace2.cenas.viewmodel.ConfiguracaoCenaViewModel;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

import java.util.List;

public class ListaDeCenasChildFragment extends ConfiguracaoCenaChildFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConfiguracaoCenaViewModel viewModel = getViewModel();
        RecyclerView rvListaDeCenas = view.findViewById(R.id.listaDeCenasConfigurarIluminacao);
        List<Cena> cenaList = viewModel.getCenaList();
        rvListaDeCenas.setLayoutManager(new LinearLayoutManager(rvListaDeCenas.getContext()));
        rvListaDeCenas.setAdapter(new ListaCenasAdapter(cenaList, item -> {
            // Selection and the fade-time request happen before the slider screen opens. That
            // screen fills its field only once the transition map LiveData has an entry for this
            // join number.
            viewModel.selecionarCena(item);
            viewModel.solicitarTempoFade(item.getJoinNumber());
            showFragmentConfiguracaoDaCena(item);
        }));
    }

    @Override
    public NextFragmentClass<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> getNextFragmentClass() {
        return null;
    }

    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_ajustes_de_cenas_configurar_cenas;
    }

    private void showFragmentConfiguracaoDaCena(Cena cena) {
        // The keys are the slider fragment's public constants, the same ones its carregarDadosCena
        // reads back.
        Bundle bundle = new Bundle();
        bundle.putString(ConfiguracaoSlidersChildFragment.CENA_NOME_PARAM_KEY, cena.getNome());
        bundle.putInt(ConfiguracaoSlidersChildFragment.CENA_JOIN_NUMBER_PARAM_KEY, cena.getJoinNumber());
        showNextFragment(new NextFragmentClass<>(ConfiguracaoSlidersChildFragment.class, bundle));
    }
}
