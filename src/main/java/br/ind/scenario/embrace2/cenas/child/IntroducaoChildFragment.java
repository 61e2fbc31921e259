/*
 * First step of the scene flow. It shows the introduction text with an expandable LabelBodyView
 * added on top, and its button moves on to the scene list, which getNextFragmentClass names with
 * an empty bundle. The toolbar size passed to newInstance is kept in the arguments, so it can be
 * read again whenever the expandable view asks for its bounds.
 */
package br.ind.scenario.embrace2.cenas.child;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.labelbody.LabelBodyView;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.viewmodel.ConfiguracaoCenaViewModel;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

public class IntroducaoChildFragment extends ConfiguracaoCenaChildFragment {
    private static final String TOOLBAR_SIZE = "TOOLBAR_SIZE";

    public static IntroducaoChildFragment newInstance(double toolbarSize) {
        IntroducaoChildFragment fragment = new IntroducaoChildFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble(TOOLBAR_SIZE, toolbarSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public NextFragmentClass<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> getNextFragmentClass() {
        return new NextFragmentClass<>(ListaDeCenasChildFragment.class, new Bundle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnProximo = view.findViewById(R.id.btnNext);
        btnProximo.setOnClickListener(v -> showNextFragment());
        ScrollView scrollView = view.findViewById(R.id.scrollView);

        LinearLayout llIntroducao = view.findViewById(R.id.llIntroducao);

        // The lambda computes the top and bottom pair when LabelBodyView calls it, not at
        // creation. Top is the scroll view's top plus the toolbar size, and bottom is the next
        // button's measured height plus its top margin. Example: top 20 and toolbar 170 give 190;
        // height 120 and margin 32 give 152.
        LabelBodyView labelBodyView = new LabelBodyView(view.getContext(), true, getResources().getString(R.string.cena_texto_dentro_saiba_mais), () -> {
            double toolbarSize = getToolbarSize();
            double top = scrollView.getTop() + toolbarSize;
            double bottom = btnProximo.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) btnProximo.getLayoutParams()).topMargin;
            return new Pair<>(top, bottom);
        });

        // Index 0 places the text before the other children of llIntroducao.
        llIntroducao.addView(labelBodyView, 0);
    }

    /**
     * Returns 0 when there are no arguments. getDouble also gives 0.0 when the key is absent.
     */
    private double getToolbarSize() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 0;
        }
        return arguments.getDouble(TOOLBAR_SIZE);
    }

    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_introducao_cenas;
    }
}
