/*
 * Displays a list of ready-made Views in a vertical RecyclerView through TabFragmentListAdapter,
 * passing along the room name given to the constructor. The views belong to the caller and are
 * kept from one view of the fragment to the next. For that reason onDestroyView detaches each one
 * from its parent, so a later view can host them again.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentLista extends Fragment {

    private List<View> mListaItens;
    /**
     * Given only through the one-argument constructor; stays null with the no-argument one.
     */
    private String mNomeAmbiente;

    public TabFragmentLista() {}
    public TabFragmentLista(final String nomeAmbiente) {
        mNomeAmbiente = nomeAmbiente;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_iluminacao, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.isAutoMeasureEnabled();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // A list that was never set becomes an empty one, so the adapter always receives a
        // non-null list.
        final List<View> arrayToSend = mListaItens == null ? new ArrayList<>() : mListaItens;
        recyclerView.setAdapter(
                new TabFragmentListAdapter(mNomeAmbiente, arrayToSend)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mListaItens == null) {
            return;
        }
        // Null entries and views without a parent are skipped; only a ViewGroup parent can remove
        // a child.
        for (final View view : mListaItens) {
            if (view == null) continue;
            final ViewParent viewParent = view.getParent();
            if (viewParent == null) continue;

            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    public void setListaItens(List<View> listaItens) {
        this.mListaItens = listaItens;
    }
}
