/*
 * Shows a list of Avisos, each row holding the aviso's name and an enable checkbox. Binding copies
 * the name and isAtivo into the row and stores the Avisos on the holder, so the click handlers act
 * on whichever aviso the row currently shows. Tapping the row sends its adapter position to the
 * AdapterItemClickListener. Tapping the checkbox or its surrounding layout commits the new state
 * through the HabilitarAvisoDelegate, except that turning off an active aviso first asks for
 * confirmation in a dialog.
 */
package br.ind.scenario.embrace2.objetos.avisos.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.suporte.AdapterItemClickListener;
import br.ind.scenario.embrace2.suporte.DialogUtils;

import java.util.List;

public class AvisoAdapter extends RecyclerView.Adapter<AvisoAdapter.AvisoHolder> {

    private final Activity mActivity;
    private final List<Avisos> mAvisosList;
    private final AdapterItemClickListener mClickListener;
    private final HabilitarAvisoDelegate mHabilitarAvisoDelegate;

    public AvisoAdapter(List<Avisos> avisos, AdapterItemClickListener clickListener, Activity activity, HabilitarAvisoDelegate habilitarAvisoDelegate) {
        this.mAvisosList = avisos;
        this.mClickListener = clickListener;
        this.mActivity = activity;
        mHabilitarAvisoDelegate = habilitarAvisoDelegate;
    }

    @NonNull
    @NotNull
    @Override
    public AvisoHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_aviso, parent, false);
        return new AvisoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull AvisoHolder holder, int position) {
        Avisos aviso = mAvisosList.get(position);
        holder.nome.setText(aviso.getNome());
        holder.habilitado.setChecked(aviso.isAtivo());
        // Holders are recycled, so the listeners read this field when clicked instead of holding
        // on to a position or aviso.
        holder.mAvisos = aviso;
    }

    @Override
    public int getItemCount() {
        return mAvisosList.size();
    }

    class AvisoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nome;
        final CheckBox habilitado;
        final LinearLayout llHabilitado;
        Avisos mAvisos;

        AvisoHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.tvNome);
            habilitado = itemView.findViewById(R.id.sChecado);
            llHabilitado = itemView.findViewById(R.id.llChecado);
            nome.setTypeface(Fontes.getFonte(mActivity, "Montserrat-Regular"));

            itemView.setOnClickListener(this);

            habilitado.setOnClickListener(view -> {
                // A CheckBox toggles itself before its click listener runs, so this is the state
                // the user just chose.
                boolean isChecado = habilitado.isChecked();
                if (mAvisos == null) {
                    return;
                }

                // Only active to inactive needs confirmation; the model is not changed here, so
                // cancelling leaves isAtivo true.
                if (mAvisos.isAtivo() && !isChecado) {
                    showDialogDesativar(mAvisos);
                } else {
                    mAvisos.setAtivo(isChecado);
                    mHabilitarAvisoDelegate.habilitar(mAvisos);
                }
            });
            // The wider layout forwards to the checkbox, so a tap on it goes through the same
            // toggle and confirmation path.
            llHabilitado.setOnClickListener(view -> habilitado.performClick());
        }

        @Override
        public void onClick(View view) {
            // The row reports its position, not the Avisos object, so the listener must look the
            // item up in its own list.
            mClickListener.onItemClick(getAdapterPosition());
        }
    }

    private void showDialogDesativar(Avisos aviso) {
        // Confirm sets the aviso inactive and passes it on; cancel only rebinds, which re-checks
        // the box, since the click already unchecked it but isAtivo is still true.
        DialogUtils.showDialog(String.format(mActivity.getString(R.string.deseja_desativar_aviso), aviso.getNome()), view -> {
            aviso.setAtivo(false);
            mHabilitarAvisoDelegate.habilitar(aviso);
        }, view -> {
            notifyDataSetChanged();
        }, mActivity);
    }

    /**
     * Called each time an aviso's active state is committed, with the aviso already updated.
     */
    public interface HabilitarAvisoDelegate {

        void habilitar(Avisos aviso);

    }
}
