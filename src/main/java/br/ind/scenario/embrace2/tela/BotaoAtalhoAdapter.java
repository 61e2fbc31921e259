/*
 * Turns a list of DispositivoBotao shortcut items into RecyclerView rows. onBindViewHolder picks
 * an icon from each item's type and on/off state, highlights the row whose type equals the
 * selected type, and swaps the icon for an extra badge when the item is on and has an additional
 * value. atualizarItem and updateState change the first item of a matching type in place and post
 * notifyItemChanged through the Activity's UI thread. A tap moves the selection: it repaints the
 * old selected row and the tapped one, then reports the new type to the listener.
 */
package br.ind.scenario.embrace2.tela;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;

import java.util.List;

public class BotaoAtalhoAdapter extends RecyclerView.Adapter<BotaoAtalhoAdapter.BotaoAtalhoViewHolder> {
    /**
     * The list is kept by reference, not copied; setDispositivoBotaoList swaps it for another.
     */
    private List<DispositivoBotao> mDispositivoBotaoList;
    /**
     * Null when the three-argument constructor is used, and stays null until the first tap, so no
     * row is highlighted until then.
     */
    private TipoDispositivo mTipoDispositivoSelecionado;
    private final OnSelectBotaoAtalhoListener mOnSelectBotaoAtalhoListener;
    private final Activity mActivity;

    public BotaoAtalhoAdapter(List<DispositivoBotao> dispositivoBotaoList, OnSelectBotaoAtalhoListener onSelectBotaoAtalhoListener, Activity activity) {
        this.mDispositivoBotaoList = dispositivoBotaoList;
        this.mOnSelectBotaoAtalhoListener = onSelectBotaoAtalhoListener;
        this.mActivity = activity;
    }

    public BotaoAtalhoAdapter(List<DispositivoBotao> dispositivoBotaoList, OnSelectBotaoAtalhoListener onSelectBotaoAtalhoListener, Activity activity, TipoDispositivo tipoDispositivoSelecionado) {
        this.mDispositivoBotaoList = dispositivoBotaoList;
        this.mOnSelectBotaoAtalhoListener = onSelectBotaoAtalhoListener;
        this.mActivity = activity;
        this.mTipoDispositivoSelecionado = tipoDispositivoSelecionado;
    }

    @NonNull
    @Override
    public BotaoAtalhoAdapter.BotaoAtalhoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_botao_atalho, parent, false);

        return new BotaoAtalhoAdapter.BotaoAtalhoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BotaoAtalhoAdapter.BotaoAtalhoViewHolder holder, int position) {
        DispositivoBotao dispositivoBotao = mDispositivoBotaoList.get(position);

        // Enum reference comparison: exactly the rows whose type equals the selected type get the
        // highlight.
        holder.llSelecionado.setVisibility(mTipoDispositivoSelecionado == dispositivoBotao.mTipoDispositivo ? View.VISIBLE : View.GONE);

        loadImage(dispositivoBotao, holder.ivAtalho);

        // getAdicional returns null while the item is off, so the badge shows only for items that
        // are on and have a non-null extra. For example, an ARCondicionado item that is on with
        // extra "22" hides its icon and shows the ice image with the text "22".
        boolean exibirAdicional = dispositivoBotao.getAdicional() != null;

        // loadImage already ran above, but the icon is hidden whenever the badge takes its place.
        holder.ivAtalho.setVisibility(!exibirAdicional ? View.VISIBLE : View.GONE);

        holder.clAdicional.setVisibility(exibirAdicional ? View.VISIBLE : View.GONE);

        if (exibirAdicional) {
            loadImageAdicional(dispositivoBotao, holder.ivAdicional);
            holder.tvAdicional.setText(dispositivoBotao.getAdicional());
        }
    }

    @Override
    public int getItemCount() {
        return mDispositivoBotaoList.size();
    }

    public void setDispositivoBotaoList(List<DispositivoBotao> dispositivoBotaoList) {
        this.mDispositivoBotaoList = dispositivoBotaoList;
        // A full refresh is used because the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged();
    }

    public void atualizarItem(SDispositivo dispositivo) {
        // Without an Activity there is no way to post the refresh, so the item data is left
        // unchanged as well.
        if (mActivity == null)
            return;

        for (int i = 0; i < mDispositivoBotaoList.size(); i++) {
            DispositivoBotao dispositivoBotao = mDispositivoBotaoList.get(i);

            // Only the first item with this type is updated; the break below leaves any later
            // duplicate untouched.
            if (dispositivoBotao.mTipoDispositivo == dispositivo.getTipoDispositivo()) {
                // Only real changes in on state or extra text trigger a repaint.
                if (!dispositivoBotao.estaIgual(dispositivo)) {
                    dispositivoBotao.atualizarDados(dispositivo);
                    // Copies the loop index into an effectively final local so the lambda can
                    // capture it.
                    int position = i;
                    mActivity.runOnUiThread(() -> notifyItemChanged(position));
                }
                break;
            }
        }
    }

    /**
     * Unlike atualizarItem, only the on flag is copied from db; the stored extra text is kept.
     */
    public void updateState(DispositivoBotao db) {
        if (mActivity == null)
            return;

        for (int i = 0; i < mDispositivoBotaoList.size(); i++) {
            DispositivoBotao dispositivoBotao = mDispositivoBotaoList.get(i);
            if (dispositivoBotao.getTipoDispositivo() == db.getTipoDispositivo()) {
                if (dispositivoBotao.isOn() != db.isOn()) {
                    dispositivoBotao.setOn(db.isOn());
                    int position = i;
                    mActivity.runOnUiThread(() -> notifyItemChanged(position));
                }
                break;
            }
        }
    }

    /**
     * Types with one image ignore the on state. Any type not listed leaves idImagem at -1, so a
     * recycled ImageView keeps the image from its previous row.
     */
    private void loadImage(DispositivoBotao dispositivoBotao, ImageView ivTarget) {
        boolean isOff = !dispositivoBotao.isOn();

        int idImagem = -1;

        switch (dispositivoBotao.mTipoDispositivo) {
            case Iluminacao:
                idImagem = isOff ? R.drawable.ic_icon_feed_iluminacao : R.drawable.ic_icon_feed_iluminacao_active;
                break;
            case AudioVideo:
                idImagem = R.drawable.ic_icon_feed_av;
                break;
            case ARCondicionado:
                idImagem = isOff ? R.drawable.ic_icon_feed_ar : R.drawable.ic_icon_feed_ar_press;
                break;
            case Fechadura:
                idImagem = isOff ? R.drawable.porta_destrancada_v2 : R.drawable.porta_trancada_v2;
                break;
            case Cortina:
            case Persiana:
                idImagem = isOff ? R.drawable.ic_icon_feed_cortina : R.drawable.ic_icon_feed_cortina_press;
                break;
            case Camera:
                idImagem = R.drawable.ic_icon_feed_camera;
                break;
            case Atividades:
                idImagem = isOff ? R.drawable.ic_ico_atividades : R.drawable.ic_ico_atividades_press;
                break;
            case RoomScene:
                idImagem = R.drawable.ico_room_scene;
                break;
            case Outros:
                idImagem = R.drawable.ic_icon_feed_outros;
                break;
            case GuiaTV:
                idImagem = R.drawable.ic_icon_feed_guiatv;
                break;
        }

        if (idImagem >= 0) {
            ivTarget.setImageResource(idImagem);
        }
    }

    /**
     * Only ARCondicionado has a badge image; for any other type, ivAdicional keeps whatever image
     * it already had.
     */
    private void loadImageAdicional(DispositivoBotao dispositivoBotao, ImageView ivAdicional) {
        int idImagem = -1;

        switch (dispositivoBotao.mTipoDispositivo) {
            case ARCondicionado:
                idImagem = R.drawable.ic_ico_mini_ice;
                break;
        }

        if (idImagem >= 0) {
            ivAdicional.setImageResource(idImagem);
        }
    }

    /**
     * Holds one shortcut's type plus its mutable on flag and extra text, which the adapter's
     * update methods change in place.
     */
    public static class DispositivoBotao {
        private final TipoDispositivo mTipoDispositivo;
        private boolean mOn;
        private String mAdicional;

        public DispositivoBotao(TipoDispositivo tipoDispositivo, boolean isOn, String adicional) {
            this.mTipoDispositivo = tipoDispositivo;
            this.mOn = isOn;
            this.mAdicional = adicional;
        }

        public TipoDispositivo getTipoDispositivo() {
            return mTipoDispositivo;
        }

        public boolean isOn() {
            return mOn;
        }

        public String getAdicional() {
            // The extra is hidden while off, but mAdicional itself is kept, so it returns once the
            // item is switched on again.
            return mOn ? mAdicional : null;
        }

        /**
         * Compares the raw mAdicional, not getAdicional, so a change in the extra counts even
         * while the item is off.
         */
        public boolean estaIgual(SDispositivo sDispositivo) {
            if (this.mOn != sDispositivo.getEstaLigado())
                return false;
            if (this.mAdicional == null)
                return sDispositivo.getAdicional() == null;
            return this.mAdicional.equals(sDispositivo.getAdicional());
        }

        public void atualizarDados(SDispositivo sDispositivo) {
            this.mOn = sDispositivo.getEstaLigado();
            this.mAdicional = sDispositivo.getAdicional();
        }

        public void setOn(boolean on) {
            this.mOn = on;
        }
    }

    /**
     * An inner, non-static class, so clicks can read and change the adapter's list and selected
     * type.
     */
    public class BotaoAtalhoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView ivAtalho;
        final LinearLayout llSelecionado;
        final TextView tvAdicional;
        final ImageView ivAdicional;
        final ConstraintLayout clAdicional;

        public BotaoAtalhoViewHolder(@NonNull View itemView) {
            super(itemView);

            ivAtalho = itemView.findViewById(R.id.ivAtalho);
            llSelecionado = itemView.findViewById(R.id.llSelecionado);
            ivAdicional = itemView.findViewById(R.id.ivAdicional);
            tvAdicional = itemView.findViewById(R.id.tvAdicional);
            clAdicional = itemView.findViewById(R.id.clAdicional);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Repaints the previously selected row first so its highlight clears once the
            // selection moves.
            for (int i = 0; i < mDispositivoBotaoList.size(); i++) {
                if (mDispositivoBotaoList.get(i).getTipoDispositivo() == mTipoDispositivoSelecionado) {
                    notifyItemChanged(i);
                    break;
                }
            }

            int key = getAdapterPosition();
            // NO_POSITION means the row is no longer bound; the old row has already been
            // repainted, but the selection and listener are left alone.
            if (key == RecyclerView.NO_POSITION)
                return;
            mTipoDispositivoSelecionado = mDispositivoBotaoList.get(key).getTipoDispositivo();
            notifyItemChanged(key);

            // Called after both repaints are queued, on every tap, including a repeated tap on the
            // already selected row.
            mOnSelectBotaoAtalhoListener.selecionou(mTipoDispositivoSelecionado);
        }
    }

    public interface OnSelectBotaoAtalhoListener {
        void selecionou(TipoDispositivo tipoCategoriaDispositivo);
    }
}
