/*
 * Introductory step of the time-settings flow. It sets the title and the informative body text,
 * and justifies the body where the platform allows. Its button then moves on to the default
 * time-settings screen through showNextFragment.
 */
package br.ind.scenario.embrace2.ajusteshorario.child;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.ajusteshorario.delegate.AjustesHorarioDelegate;
import br.ind.scenario.embrace2.ajusteshorario.viewmodel.AjustesHorarioViewModel;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

public class IntroducaoChildFragment extends AjustesHorarioFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button btnNext = view.findViewById(R.id.btnNext);
        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        final TextView tvBody = view.findViewById(R.id.tvBody);

        btnNext.setOnClickListener((v) -> showNextFragment());

        tvTitle.setText(R.string.ajuste_titulo);
        tvBody.setText(R.string.ajuste_informativo);

        // setJustificationMode exists only from API 26 (O). Older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvBody.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    public NextFragmentClass<AjustesHorarioDelegate, AjustesHorarioViewModel> getNextFragmentClass() {
        // The next step is AjusteDeHorarioPadraoChildFragment with an empty Bundle, since that
        // screen reads no arguments in its onViewCreated.
        return new NextFragmentClass<>(AjusteDeHorarioPadraoChildFragment.class, new Bundle());
    }

    @Override
    public int getFragmentResourceId() {
        // The title and body text are not taken from this layout; onViewCreated sets them from
        // string resources.
        return R.layout.fragment_introducao_base;
    }
}
