/*
 * Lists rooms (SAmbiente) for one device type. Each row shows the room name and an icon that turns
 * active when any device of that type in the room is on. The caller sets the room list, the device
 * type and optionally a listener before the view is created; the adapter keeps the list it
 * received in onCreateView. Tapping a row reads the room from the row's tag, removes the equipment
 * fragment through SNavegacaoTela and then tells the listener to enter that room for the current
 * type. atualza redraws every row after the rooms' data has changed.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;
import java.util.Objects;

public class TabFragmentEquipamento  extends Fragment {

    /**
     * Read once when the adapter is built in onCreateView; a later setListaItens does not reach an
     * adapter that already exists.
     */
    private List<SAmbiente> mListaItens;
    private TipoDispositivo tipoDispositivo;

    public void setListaItens(List<SAmbiente> listaItens) {
        mListaItens = listaItens;
    }

    public TipoDispositivo getTipoDispositivo() {
        return tipoDispositivo;
    }

    public void setTipoDispositivo(TipoDispositivo tipoDispositivo) {
        this.tipoDispositivo = tipoDispositivo;
    }

    private ListAdapter mAdapter;

    public void setListener(ILIstenerTabEquipamento listener) {
        mListener = listener;
    }

    private ILIstenerTabEquipamento mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iluminacao, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.isAutoMeasureEnabled();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        mAdapter = new ListAdapter(mListaItens);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Does nothing before onCreateView has built the adapter; after that it rebinds every row,
     * refreshing the names and icons.
     */
    public void atualza(){
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

        List<SAmbiente> mListData;

        ListAdapter(List<SAmbiente> listData) {
            mListData = listData;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView mTextView;
            ImageView mImageViewIconeEquip;

            MyViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.textViewNomeAmbiente);
                mImageViewIconeEquip = itemView.findViewById(R.id.imageViewIconeEquip);
                // The room comes from the tag set in onBindViewHolder, so a click targets the room
                // last bound to this row. Nothing happens when no listener is set.
                itemView.setOnClickListener(view -> {
                    final SAmbiente tag = (SAmbiente) view.getTag();
                    if(mListener!=null) {
                        SNavegacaoTela.removerFragmentEquipamentos();
                        mListener.entrarAmbiente(tag,getTipoDispositivo());
                    }
                });
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.list_item_equipamento, parent, false);
            view.findViewById(R.id.listaItens);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            SAmbiente ambiente = mListData.get(position);
            // requireNonNull throws if the fragment is no longer attached to a context.
            holder.mTextView.setTypeface(Fontes.getFonte(Objects.requireNonNull(getContext()),"Montserrat-Light"));
            holder.mTextView.setText(ambiente.getNome());
            Suporte.getInstancia().fazAnimacaoTexto(holder.mTextView);
            holder.itemView.setTag(ambiente);
            // Adiciona os icones somente para iluminacao e ar-condicionado
            if (getTipoDispositivo() == TipoDispositivo.Iluminacao) {
                Drawable d = getResources().getDrawable(R.drawable.ic_icon_eq_feed_iluminacao_inactive,getContext().getTheme());
                holder.mImageViewIconeEquip.setImageDrawable(d);
            }
            else if (getTipoDispositivo() == TipoDispositivo.ARCondicionado) {
                Drawable d = getResources().getDrawable(R.drawable.ic_icon_eq_feed_av_inactive,getContext().getTheme());
                holder.mImageViewIconeEquip.setImageDrawable(d);
            } else {
                holder.mImageViewIconeEquip.setImageDrawable(null);
            }

            // Looks up the room's devices of the current type; a room with no map, or no entry for
            // the type, keeps the inactive icon.
            if(ambiente.getMapDispositivos() != null){
                List<SDispositivo> sDispositivos= ambiente.getMapDispositivos().get(getTipoDispositivo());
                if(sDispositivos != null){
                    for (SDispositivo dispositivo: sDispositivos) {
                        // Every device that is on sets the active icon again, so one device being
                        // on is enough; e.g. Iluminacao with devices off, on, off ends with the
                        // active lighting icon.
                        if (dispositivo.getEstaLigado()) {
                            int res = R.drawable.ic_icon_eq_feed_iluminacao_active;
                            switch (getTipoDispositivo()) {
                                case Iluminacao:
                                    res = R.drawable.ic_icon_eq_feed_iluminacao_active;
                                    break;
                                case ARCondicionado:
                                    res = R.drawable.ic_icon_eq_feed_av_active;
                                    break;
                                // Other types have no active icon; this returns from the whole
                                // bind and leaves the null image set above.
                                default:
                                    return;
                            }
                            Drawable d = getResources().getDrawable(res, getContext().getTheme());
                            holder.mImageViewIconeEquip.setImageDrawable(d);
                        }
                    }
                }


            }
        }

        @Override
        public int getItemCount() {
            // A list that was never set shows no rows.
            return mListData == null ? 0 : mListData.size();
        }
    }
}
