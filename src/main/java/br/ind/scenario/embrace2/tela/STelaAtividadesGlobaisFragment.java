/*
 * Fragment that inflates the global activities layout and, once that view exists, asks the shared
 * SVisualProjetoGerado held by Suporte to open its global activities.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

public class STelaAtividadesGlobaisFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_stela_atividades_globais, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SVisualProjetoGerado visualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();

        // Nothing is opened when Suporte holds no SVisualProjetoGerado, but the inflated layout is
        // still shown.
        if(visualProjetoGerado == null)
            return;

        visualProjetoGerado.setOpenGlobalActivities();
    }
}
