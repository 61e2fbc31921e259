/*
 * Lists curtain devices in a RecyclerView, one row per SDispositivo, with each row hosting the
 * device's template view under its name. The list must be supplied through setListaDispositivos
 * before the view is created, because the adapter reads the field directly for its size and its
 * rows. On bind the template is moved into the row and the device is asked to adjust its size.
 * onDestroyView detaches every template from its parent, so it can be placed again later.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SDispositivo;

import java.util.List;

public class TabFragmentCortina extends Fragment {

    /**
     * Shared with the caller, not copied; rows index into it by adapter position.
     */
    private List<SDispositivo> mListaDispositivos;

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

        recyclerView.setAdapter(new ListAdapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final Context context = getContext();
        // Without a context no templates can be fetched, so detaching is skipped once the fragment
        // is no longer attached.
        if (context == null) {
            return;
        }

        for (SDispositivo dispositivo : mListaDispositivos) {
            View viewTemplate = dispositivo.getViewTemplate(context);
            if (viewTemplate == null) {
                continue;
            }
            // A template that was never bound, or is already detached, has nothing to remove.
            if (viewTemplate.getParent() == null) {
                continue;
            }
            ((ViewGroup) viewTemplate.getParent()).removeView(viewTemplate);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void setListaDispositivos(final List<SDispositivo> listaDispositivos) {
        mListaDispositivos = listaDispositivos;
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.list_item_cortina, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final SDispositivo dispositivo = mListaDispositivos.get(position);

            // A recycled row may still hold the template of the device it showed before, so the
            // container is cleared first.
            holder.mLayout.removeAllViews();

            final View viewTemplate = dispositivo.getViewTemplate(getContext());
            if (viewTemplate != null) {
                // A view can have only one parent, and the template may still sit in another row,
                // so it is detached before addView, which would otherwise throw.
                if (viewTemplate.getParent() != null) {
                    final ViewGroup parent = (ViewGroup) viewTemplate.getParent();
                    parent.removeView(viewTemplate);
                }
                holder.mLayout.addView(viewTemplate);
            }

            holder.mTextView.setText(dispositivo.getNome());

            // Called only after the template has been added to this row and the name set.
            dispositivo.ajustarTamanhoTemplate();
        }

        @Override
        public int getItemCount() {
            return mListaDispositivos.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            private final FrameLayout mLayout;
            final TextView mTextView;

            MyViewHolder(View itemView) {
                super(itemView);
                mLayout = itemView.findViewById(R.id.layout_item_cortina);
                mTextView = itemView.findViewById(R.id.textViewNomeDispositivoCortina);
            }
        }
    }
}
