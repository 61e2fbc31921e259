/*
 * Lists the devices of one room as rows with a name and an icon, and opens the chosen device's
 * template screen when a row is tapped. The room, the device list and the fromEquipment flag come
 * from the three-argument constructor. With the no-argument constructor they stay null or false,
 * so the list shows no rows and taps do nothing. A tap passes the room, the device, whether it is
 * a smart TV, fromEquipment and false to SNavegacaoTela.abrirDispositivoTemplate.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class TabFragmentExpansivel extends Fragment {

    private SAmbiente mAmbiente;
    private List<SDispositivo> mListaDispositivos;

    /**
     * Passed unchanged to abrirDispositivoTemplate on every tap.
     */
    private boolean fromEquipment = false;

    /**
     * Leaves the room and the list null, so the adapter reports zero rows.
     */
    public TabFragmentExpansivel() {
    }

    public TabFragmentExpansivel(SAmbiente ambiente, List<SDispositivo> listaDispositivos, boolean fromEquipment) {
        mAmbiente = ambiente;
        mListaDispositivos = listaDispositivos;
        this.fromEquipment = fromEquipment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linha_expansivel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DispositivoTemplateAdapter());
    }

    class DispositivoTemplateAdapter extends RecyclerView.Adapter<DispositivoTemplateAdapter.DispositivoTemplateHolder> {

        @NonNull
        @Override
        public DispositivoTemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);

            final View can = inflater.inflate(R.layout.dispositivo_template_item, parent, false);
            return new DispositivoTemplateHolder(can);
        }

        @Override
        public void onBindViewHolder(@NonNull DispositivoTemplateHolder holder, int position) {
            // Matches getItemCount, which reports zero rows for a null list.
            if (mListaDispositivos == null) {
                return;
            }

            final SDispositivo dispositivo = mListaDispositivos.get(position);
            holder.tvNome.setText(dispositivo.getNome());
            holder.tvNome.setSelected(true);

            // The icon is loaded only while the fragment has a context; otherwise the row shows
            // only its name.
            Context context = getContext();
            if (context != null) {
                Suporte.carregarImagemIconeTemplate(holder.ivIcone, dispositivo, context);
            }
        }

        @Override
        public int getItemCount() {
            return mListaDispositivos == null ? 0 : mListaDispositivos.size();
        }

        class DispositivoTemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final TextView tvNome;
            final ImageView ivIcone;

            DispositivoTemplateHolder(View itemView) {
                super(itemView);
                tvNome = itemView.findViewById(R.id.tvNome);
                ivIcone = itemView.findViewById(R.id.ivIcone);
                // Set once per holder; the same listener serves every device the holder is later
                // bound to.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Without a room there is nothing to open, so the tap is ignored.
                if (mAmbiente == null) {
                    return;
                }
                if (mListaDispositivos == null) {
                    return;
                }

                // getAdapterPosition gives the row's current index in the list, which may differ
                // from the position it was first bound at.
                final SDispositivo dispositivo = mListaDispositivos.get(getAdapterPosition());

                final boolean isSmartTV = dispositivo.isSmartTV();
                SNavegacaoTela.abrirDispositivoTemplate(mAmbiente, dispositivo, isSmartTV, fromEquipment, false);
            }
        }
    }
}
