package br.ind.scenario.embrace2.tela;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.componentes.SliderRGBComLabel;

import java.util.List;

/**
 * Shows ready-made component views, one per row. Each row is an empty vertical LinearLayout (the
 * components carry LinearLayout parameters) into which the view of that position is moved when it
 * is bound. RGB sliders are given the room name for the header of their advanced mode.
 */
public class TabFragmentListAdapter extends RecyclerView.Adapter<TabFragmentListAdapter.ViewHolder> {

    private final String nomeAmbiente;
    private final List<View> listaItens;

    public TabFragmentListAdapter(String nomeAmbiente, List<View> listaItens) {
        this.nomeAmbiente = nomeAmbiente;
        this.listaItens = listaItens;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        View item = listaItens.get(position);

        // A recycled row may still hold the view of another position.
        holder.container.removeAllViews();

        // A view has only one parent: take it out of the row (or screen) that held it before.
        ViewParent parent = item.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(item);
        }

        if (item instanceof SliderRGBComLabel) {
            ((SliderRGBComLabel) item).setNomeAmbiente(nomeAmbiente);
        }

        holder.container.addView(item);
    }

    @Override
    public int getItemCount() {
        return listaItens.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout container;

        ViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }
    }
}
