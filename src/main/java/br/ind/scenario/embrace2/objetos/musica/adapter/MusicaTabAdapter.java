/*
 * Draws a row of navigation tabs from ItemTemplateDeFuncionalidadeDeNavegacao items and keeps one
 * selected index, mPosSelected, which binding, setPosSelected and the click handler all share. The
 * selected tab is drawn in semibold with the highlight color on both its text and its underline;
 * the others use the light font and white. A click on a different tab moves the selection and
 * calls onItemClick, while a click on the selected tab calls onItemReClick.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateDeFuncionalidadeDeNavegacao;

import java.util.List;

public class MusicaTabAdapter extends RecyclerView.Adapter<MusicaTabAdapter.TabHolder> {

    private List<ItemTemplateDeFuncionalidadeDeNavegacao> mItens;
    private ItemTabClickListener mClickListener;
    /**
     * -1 means no tab is selected, and after construction it stays -1 only when the list is empty.
     */
    private int mPosSelected = -1;
    private Context mContext;

    public MusicaTabAdapter(List<ItemTemplateDeFuncionalidadeDeNavegacao> itens, ItemTabClickListener clickListener, Context context, int posSalvo) {

        mItens = itens;
        mClickListener = clickListener;
        mContext = context;

        // Starts on the first tab, then takes the saved index only when it is in range. With 4
        // items, posSalvo 3 selects tab 3, while 5 or -1 keep tab 0.
        if (!mItens.isEmpty()) mPosSelected = 0;

        if (posSalvo >= 0 && posSalvo < itens.size()) mPosSelected = posSalvo;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musica_tab, parent, false);
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {

        ItemTemplateDeFuncionalidadeDeNavegacao item = mItens.get(position);
        holder.tvTitulo.setText(item.getNome());
        // Font and color are set in both branches on every bind, so recycled tab views never keep
        // the previous tab's style.
        boolean selecionado = position == mPosSelected;
        holder.tvTitulo.setTypeface(ResourcesCompat.getFont(mContext, selecionado ? R.font.montserratsemibold : R.font.montserratlight));
        int cor = selecionado ? mContext.getResources().getColor(R.color.cor_destaque) : Color.WHITE;
        holder.tvTitulo.setTextColor(cor);
        holder.llLine.setBackgroundColor(cor);
    }

    @Override
    public int getItemCount() {
        return mItens.size();
    }

    public void setPosSelected(int posSelected) {

        // The old tab is refreshed before the index changes so it redraws unselected, and then the
        // new tab redraws selected; a -1 index skips the first refresh.
        if (mPosSelected >= 0) notifyItemChanged(mPosSelected);
        mPosSelected = posSelected;
        notifyItemChanged(mPosSelected);
    }

    public int getPosSelected() {
        return mPosSelected;
    }

    class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView tvTitulo;
        final LinearLayout llLine;

        TabHolder(View itemView) {
            super(itemView);

            tvTitulo = itemView.findViewById(R.id.tvTitulo);
            llLine = itemView.findViewById(R.id.llLine);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int pos = getAdapterPosition();
            // mPosSelected is updated before the listener runs, so getPosSelected called inside
            // onItemClick already returns the new tab.
            if (mPosSelected != pos) {

                if (mPosSelected >= 0) notifyItemChanged(mPosSelected);
                mPosSelected = pos;
                notifyItemChanged(mPosSelected);
                mClickListener.onItemClick(mItens.get(mPosSelected));
            } else {
                mClickListener.onItemReClick(mItens.get(mPosSelected));
            }
        }
    }
}
