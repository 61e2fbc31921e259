/*
 * Shows the result of configuring a device from the shared WifiDeviceConfigurarion: device type,
 * MAC, SSID, IP and signal strength. Refresh runs ResultViewModel's device search, and the view
 * updates the signal and IP from what it finds. Finish may first advance the last part of the
 * configured IP, then ends the flow under this fragment's name. A missing device type is treated
 * as an interrupted configuration and shows the interruption dialog.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.wifi.delegate.SearchEmbraceDeviceDelegate;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;

import com.google.android.material.snackbar.Snackbar;

public class ResultFragment extends WDCFragment {

    private ResultViewModel resultViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so search results outlive a view recreation for as long as the
        // fragment does.
        resultViewModel = ViewModelProviders.of(this).get(ResultViewModel.class);

        TextView tvTipoDispositivo = view.findViewById(R.id.tvTipoDispositivo);
        TextView tvMac = view.findViewById(R.id.tvMAC);
        TextView tvSsid = view.findViewById(R.id.tvSSID);
        TextView tvIp = view.findViewById(R.id.tvIP);
        ImageView ivSignal = view.findViewById(R.id.ivSignal);
        TextView tvSignal = view.findViewById(R.id.tvSignal);
        Button btnRefresh = view.findViewById(R.id.btnRefresh);
        Button btnFinish = view.findViewById(R.id.btnFinish);
        ProgressBar pbRefreshing = view.findViewById(R.id.pbRefreshing);
        LinearLayout llSignal = view.findViewById(R.id.llSignal);
        TextView tvInfo3 = view.findViewById(R.id.tvInfo3);

        // Views are looked up before this check. With no data the layout stays as inflated, and no
        // listeners or observers are attached.
        if (mData == null)
            return;

        if (mData.getDISPOSITIVOWIFI() != null)
            tvTipoDispositivo.setText(mData.getDISPOSITIVOWIFI().toString(requireContext()));
        tvMac.setText(mData.getMac());
        tvSsid.setText(mData.getSSID());
        // The IP is known only when configuring on the same network; otherwise "???" is shown and
        // Refresh is hidden further down.
        tvIp.setText(mData.estaConfigurandoMesmaRede() ? mData.getResultIp() : "???");
        if (mData.getSIGNAL() != null) {
            ivSignal.setImageResource(mData.getSIGNAL().getImageResId());
            tvSignal.setText(getString(mData.getSIGNAL().getTextResId()));
        } else {
            llSignal.setVisibility(View.GONE);
            tvInfo3.setVisibility(View.GONE);
        }

        // The progress bar shown here is hidden by whichever observer answers, or at once when
        // there is no delegate to search with.
        btnRefresh.setOnClickListener(v -> {
            if (mData == null)
                return;
            pbRefreshing.setVisibility(View.VISIBLE);
            SearchEmbraceDeviceDelegate searchEmbraceDeviceDelegate = getSearchEmbraceDeviceDelegate();
            if (searchEmbraceDeviceDelegate != null) {
                resultViewModel.refreshDevice(searchEmbraceDeviceDelegate, mData);
            } else {
                pbRefreshing.setVisibility(View.GONE);
                erroAoBuscarInformacoes();
            }
        });

        btnRefresh.setVisibility(mData.estaConfigurandoMesmaRede() ? View.VISIBLE : View.GONE);

        btnFinish.setOnClickListener(v -> finish());

        // Checked after the fields are filled, so the dialog appears over the populated screen.
        if (mData.getDISPOSITIVOWIFI() == null)
            showError();

        // Observers use the view's lifecycle owner, so they are removed with the view and re-added
        // on the next onViewCreated; the posted value itself is ignored.
        resultViewModel.observeOnFailSearchConfiguredDevice(getViewLifecycleOwner(), confirmar -> {
            erroAoBuscarInformacoes();
            pbRefreshing.setVisibility(View.GONE);
        });

        resultViewModel.observeOnSuccessSearchConfiguredDevice(getViewLifecycleOwner(), devi -> {
            ivSignal.setImageResource(devi.getSIGNAL().getImageResId());
            tvSignal.setText(getString(devi.getSIGNAL().getTextResId()));
            // getHostAddress gives the textual form of the address the search returned.
            tvIp.setText(devi.getIp().getHostAddress());
            pbRefreshing.setVisibility(View.GONE);
        });

    }

    private void showError() {
        // Only the fragment on top may raise the dialog.
        if (fragmentIsOnTop()) {
            mostrarDialogDeInterrupcao(getName());
        }
    }

    private void erroAoBuscarInformacoes() {
        // getView is null once the view is destroyed, and Snackbar needs a view to attach to.
        View view = getView();
        if (view == null)
            return;
        Snackbar.make(view, R.string.wifi_configuration_reload_error, Snackbar.LENGTH_LONG).show();
    }

    private void finish() {
        if (mData == null) {
            return;
        }

        // Runs before callFinish, so the incremented IP is in the shared data before the flow
        // ends.
        incrementarIp(mData);

        callFinish(getName());
    }

    // Advances the last octet of the configured IP so the next device gets the following address
    private void incrementarIp(WifiDeviceConfigurarion data) {
        if (mData == null)
            return;

        if (!mData.isIncrementarIp())
            return;

        if (data.getIp() == null)
            return;

        String[] ip = data.getIp().split("\\.");

        // Fewer than four parts leave the IP unchanged. With more than four, only the fourth part
        // changes and all parts are rejoined with dots. The fourth part must be a decimal number
        // for parseInt.
        if (ip.length < 4)
            return;

        int indice = Integer.parseInt(ip[3]);
        // Stops at 244: a value of 244 or more is written back unchanged.
        indice = indice < 244 ? indice + 1 : indice;

        ip[3] = String.valueOf(indice);

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ip.length; i++) {
            stringBuilder.append(ip[i]);
            if (i < ip.length - 1)
                stringBuilder.append(".");
        }
        data.setIp(stringBuilder.toString());
        // Clearing the flag makes the increment happen at most once each time the flag is set.
        data.setIncrementarIp(false);
    }

    @Override
    public String getName() {
        // Used both as the callFinish key and as the name passed to the interruption dialog.
        return "WIFI_RESULT";
    }

}
