/*
 * Shows the longer explanation of scenes from fragment_saiba_mais_ajustes_cenas, with tvBody
 * justified between words where the platform supports it. Its getNextFragmentClass returns null,
 * so it names no next step of its own in the flow.
 */
package br.ind.scenario.embrace2.cenas.child;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.viewmodel.ConfiguracaoCenaViewModel;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

public class SaibaMaisCenasFragment extends ConfiguracaoCenaChildFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvBody = view.findViewById(R.id.tvBody);
        // Inter-word justification only exists from API 26 (O). Older versions keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvBody.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    public NextFragmentClass<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> getNextFragmentClass() {
        return null;
    }

    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_saiba_mais_ajustes_cenas;
    }
}
