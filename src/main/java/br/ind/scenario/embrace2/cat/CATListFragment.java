/*
 * Shows the CATs of one ambiente as a list and lets the user open a CAT or request a change of its
 * status. The ambiente id and name travel in the fragment arguments and are read in onCreate. The
 * host activity, which must implement CATDelegate, supplies the ambiente's CATs, opens a chosen
 * CAT and closes the screen. Status change requests go through a CATListViewModel scoped to the
 * activity. The statuses that model publishes are written back into the same CAT objects, and only
 * rows whose status actually differs are refreshed.
 */
package br.ind.scenario.embrace2.cat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.adapter.CatListAdapter;
import br.ind.scenario.embrace2.cat.interfaces.CATDelegate;
import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.cat.models.ambientes.CATID;
import br.ind.scenario.embrace2.suporte.AnalyticsHelper;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

public class CATListFragment extends Fragment {

    public static final String AMBIENTE_ID_PARAM_KEY = "ambienteId";
    public static final String AMBIENTE_NOME_PARAM_KEY = "ambienteNome";

    private int ambienteId;
    private String ambienteNome;
    private CATDelegate catDelegate;
    private CatListAdapter catListAdapter;

    /**
     * Stores the id and name in the arguments Bundle so Android can restore them when it recreates
     * the fragment; readArguments reads them back under the same keys.
     */
    public static CATListFragment newInstance(int ambienteId, String ambienteNome) {
        CATListFragment fragment = new CATListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(AMBIENTE_ID_PARAM_KEY, ambienteId);
        bundle.putString(AMBIENTE_NOME_PARAM_KEY, ambienteNome);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments here so the fields are set before onViewCreated builds the title and
        // the list from them.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cat_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recycleViewCats = view.findViewById(R.id.recycleViewCats);
        ImageView acaoVoltar = view.findViewById(R.id.acaoVoltar);
        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        TextView tvTitle = view.findViewById(R.id.tvTitle);

        // The model is scoped to the activity rather than to this fragment, so its status mirror
        // is shared with any other fragment of the same activity that asks for CATListViewModel.
        CATListViewModel viewModel = ViewModelProviders
                .of(requireActivity())
                .get(CATListViewModel.class);

        tvTituloTopo.setText(ambienteNome);
        tvTituloTopo.setSelected(true);
        tvTitle.setSelected(true);

        CATAmbiente catAmbiente = null;

        if (catDelegate != null)
            catAmbiente = catDelegate.getCATAmbienteByID(ambienteId);

        recycleViewCats.setLayoutManager(new LinearLayoutManager(requireContext()));

        // CATs do ambiente, ou lista vazia se o ambiente não for encontrado
        List<CAT> cats = catAmbiente != null ? catAmbiente.getCats() : new ArrayList<>();

        // The status observer below changes the status on these same CAT objects in cats and then
        // asks the adapter to redraw the affected item.
        this.catListAdapter = new CatListAdapter(cats, new CatListAdapter.OnSelectCAT() {
            @Override
            public void onSelect(CAT cat) {
                if (catDelegate != null)
                    catDelegate.showCATTemplate(cat, ambienteId, ambienteNome != null ? ambienteNome : "");
            }

            @Override
            public void onChangeStatus(CAT cat, CATStatus status) {
                String msgTelaDesativando = cat.getMensagemDesativando();

                // A confirmation dialog appears only when the CAT is currently ON and has a
                // deactivation message, and the request is then sent from the dialog callback. A
                // CAT in any other status, or one without a message, gets its request at once.
                if (msgTelaDesativando != null && cat.getStatus() == CATStatus.ON)
                    DialogUtils.showDialog(msgTelaDesativando, __ -> solicitarMudancaEstadoCAT(cat, status), true, requireActivity());
                else
                    solicitarMudancaEstadoCAT(cat, status);
            }

            // Logs the requested status, then sends the request. The CAT's own status is not
            // changed here; the row changes when a status report arrives through the view model's
            // LiveData.
            private void solicitarMudancaEstadoCAT(CAT cat, CATStatus status) {
                logAnalyticsChangeIntelligenceStatus(cat, status);
                viewModel.solicitarMudancaEstadoCAT(ambienteId, cat.getTipo(), status);
            }
        });

        recycleViewCats.setAdapter(this.catListAdapter);

        // The back icon and the top title share this action, and both close the screen through the
        // delegate.
        View.OnClickListener backAction = v -> {
            if (catDelegate != null)
                catDelegate.closeCAT();
        };

        acaoVoltar.setOnClickListener(backAction);
        tvTituloTopo.setOnClickListener(backAction);

        // In tablet mode the back icon is hidden but still keeps its space in the layout, because
        // INVISIBLE is used rather than GONE; the title stays clickable for going back.
        acaoVoltar.setVisibility(Suporte.getInstancia().isModoTablet() ? View.INVISIBLE : View.VISIBLE);

        // Each value is a copy of every reported status, keyed by ambiente and CAT type. For
        // example, if the map holds (5, tipo 2) mapped to ON and this screen shows ambiente 5 with
        // tipo 2 in another status, that CAT is set to ON and its row is updated. Missing entries
        // and unchanged statuses are skipped.
        viewModel.getCatMapEspelhoLiveData().observe(getViewLifecycleOwner(), catIdCatStatusMap -> {
            for (CAT cat : cats) {
                CATStatus catStatus = catIdCatStatusMap.get(new CATID(ambienteId, cat.getTipo()));

                if (catStatus == null || catStatus == cat.getStatus())
                    continue;

                cat.setStatus(catStatus);
                this.catListAdapter.updateCATItem(cat);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A missing id falls back to -1 and a missing name to an empty string. With no Bundle at all,
     * both fields keep their defaults of 0 and null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();

        if (bundle == null)
            return;

        this.ambienteId = bundle.getInt(AMBIENTE_ID_PARAM_KEY, -1);
        this.ambienteNome = bundle.getString(AMBIENTE_NOME_PARAM_KEY, "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast when the host doesn't implement CATDelegate, because the CAT lookup and every
        // navigation action go through it.
        if (context instanceof CATDelegate) {
            this.catDelegate = (CATDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement CATListListener");
        }
    }

    /**
     * Does nothing when no AnalyticsHelper is available. The logged value is the requested status,
     * not the CAT's current one.
     */
    private void logAnalyticsChangeIntelligenceStatus(CAT cat, CATStatus status) {
        AnalyticsHelper analyticsHelper = Suporte.getInstancia().getAnalyticsHelper();
        if (analyticsHelper != null)
            analyticsHelper.logChangeIntelligenceStatus(
                    cat.getTipo(),
                    status.getValue());
    }
}
