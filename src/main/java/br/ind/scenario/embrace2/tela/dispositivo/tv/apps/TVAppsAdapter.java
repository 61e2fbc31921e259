/*
 * Shows app names as image buttons in a RecyclerView and passes the tapped name to an
 * OnSelectListener. Each bind turns the name into an icon key and loads it through
 * Suporte.loadIcon. update swaps the backing list and rebinds every row. The click handler reads
 * the list at click time, so it always sees the list set by the latest update.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;
import java.util.Locale;

public class TVAppsAdapter extends RecyclerView.Adapter<TVAppsAdapter.Holder> {
    private List<String> apps;
    private final OnSelectListener onSelectListener;
    private final Context context;

    public TVAppsAdapter(List<String> apps, OnSelectListener onSelectListener, Context context) {
        this.apps = apps;
        this.onSelectListener = onSelectListener;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_app_item, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The key is the name with spaces removed, lowercased with the root locale so it doesn't
        // change with the device language, plus a fixed suffix; e.g. "Prime Video" becomes
        // "primevideo_apple_tv".
        Suporte.loadIcon(
                apps.get(position)
                        .replaceAll(" ", "")
                        .toLowerCase(Locale.ROOT) + "_apple_tv",
                holder.button,
                context
        );
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void update(List<String> apps) {
        // A list with equal elements in the same order skips notifyDataSetChanged, which would
        // otherwise rebind every row.
        if (this.apps.equals(apps)) {
            return;
        }
        this.apps = apps;
        notifyDataSetChanged();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageButton button;

        public Holder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            button.setOnClickListener(view -> {
                // While the item is being removed or the data change has not been laid out yet,
                // the position is NO_POSITION (-1), so the click is dropped instead of indexing
                // the list.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onSelectListener.onSelect(apps.get(position));
                }
            });
        }
    }

    public interface OnSelectListener {
        void onSelect(String app);
    }
}
