/*
 * Drives the device configuration step, with all results arriving as LiveData events observed on
 * the view lifecycle. When mData holds a network callback, the ViewModel reports the device's
 * identity and access-point signal, and this fragment shows them. Tapping Next sends the SSID and
 * password. A successful finish starts a wait timer, registers a listener for the user's own Wi-Fi
 * and drops the device link. On reconnection, a same-network setup searches for the device, and a
 * static-address setup first sends the Ethernet settings and searches again before the result
 * screen. ViewModel failure events show an error dialog and finish back to the Ethernet step.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SDispositivoWifi;
import br.ind.scenario.embrace2.wifi.WDCActivity;
import br.ind.scenario.embrace2.wifi.delegate.ConnectivityDelegate;
import br.ind.scenario.embrace2.wifi.delegate.SearchEmbraceDeviceDelegate;
import br.ind.scenario.embrace2.wifi.model.AccessPoint;
import br.ind.scenario.embrace2.wifi.model.DeviceEmbrace;
import br.ind.scenario.embrace2.wifi.model.SIGNAL;

import java.io.IOException;

public class InfoAndConfigureFragment extends WDCFragment {

    /**
     * Obtained through ViewModelProviders.of(this), so it is scoped to this fragment. It stays
     * null until onViewCreated passes the mData check, which the private helpers test for.
     */
    private InfoAndConfigureViewModel infoAndConfigureViewModel;
    /**
     * Set once Next is tapped; before that, a finish event counts as an error only if no device
     * info has arrived.
     */
    private boolean mSendedConfiguration;
    /**
     * Set by the first device-info event, even when mData is null.
     */
    private boolean mReceiveInfo;

    private LinearLayout mLlInfo;
    private LinearLayout mLlSignal;
    private TextView mTvSignal;
    private ProgressBar mPbConfiguring;
    private TextView mTvTipoDispositivo;
    private TextView mTvMAC;
    private TextView mTvVersion;
    private TextView mTvTitulo;
    private ImageView mIvSignal;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mData == null)
            return;
        infoAndConfigureViewModel = ViewModelProviders.of(this).get(InfoAndConfigureViewModel.class);

        mTvTipoDispositivo = view.findViewById(R.id.tvTipoDispositivo);
        mTvMAC = view.findViewById(R.id.tvMAC);
        mTvVersion = view.findViewById(R.id.tvVersion);
        mLlSignal = view.findViewById(R.id.llSignal);
        mIvSignal = view.findViewById(R.id.ivSignal);
        mTvSignal = view.findViewById(R.id.tvSignal);
        mTvTitulo = view.findViewById(R.id.tvTitulo);
        mLlInfo = view.findViewById(R.id.llInfo);
        Button btnProximo = view.findViewById(R.id.btnProximo);
        Button btnAnterior = view.findViewById(R.id.btnAnterior);
        mPbConfiguring = view.findViewById(R.id.pbConfiguring);

        // Both credentials are needed by iniciar and configurarDevice. When either is missing, the
        // interruption dialog is offered and no button or observer is wired.
        if (mData.getSSID() == null || mData.getPasswod() == null) {
            showError();
            return;
        }

        infoAndConfigureViewModel.iniciar(mData.getSSID(), mData.getPasswod());

        btnAnterior.setOnClickListener(v -> callPrevious());
        // The buttons are not re-enabled here; the flow ends through an error dialog or a result
        // screen. The first send runs the access-point configuration task, and later sends go
        // straight to configurarDevice with the stored credentials.
        btnProximo.setOnClickListener(v -> {
            try {
                btnAnterior.setEnabled(false);
                btnProximo.setEnabled(false);
                showProgress(true);
                mSendedConfiguration = true;
                if (!infoAndConfigureViewModel.configureAccessPointTaskIsExecuted()) {
                    infoAndConfigureViewModel.configureAccessPointTask();
                } else {
                    infoAndConfigureViewModel.configurarDevice(mData.getSSID(), mData.getPasswod());
                }
            } catch (IOException e) {
                e.printStackTrace();
                erroNaConfiguracaoDoDispositivo();
            }
        });

        // A non-null callback is taken as an active link to the device; without it the progress
        // bar is hidden and the interruption dialog is offered.
        if (mData.getNetworkCallback() != null) {
            showProgress(true);
            infoAndConfigureViewModel.executeAccessPointTask();
        } else {
            showError();
        }

        infoAndConfigureViewModel.observeDispositivoWifiLiveData(getViewLifecycleOwner(), sDispositivoWifi -> {
            if (sDispositivoWifi != null) {
                tratarDadosDoDispositivo(sDispositivoWifi);
            }
        });

        infoAndConfigureViewModel.observeAccessPointLiveData(getViewLifecycleOwner(), accessPoint -> {
            if (accessPoint != null) {
                tratarDadosDoAccessPoint(accessPoint);
            }
        });

        // Acts only on true: progress stops and the info block fades in.
        infoAndConfigureViewModel.observeDidReceiveInformationsLiveData(getViewLifecycleOwner(), didReceiveInformations -> {
            if (didReceiveInformations != null && didReceiveInformations) {
                showProgress(false);
                mLlInfo.setVisibility(View.VISIBLE);
                mLlInfo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_show_fonte));
            }
        });

        // For example: not sent with info received → ignored; not sent with no info → error; sent
        // and false → error; sent and true → return to the user's Wi-Fi.
        infoAndConfigureViewModel.observeDidFinishConfigurationLiveData(getViewLifecycleOwner(), didFinishConfiguration -> {
            if (didFinishConfiguration == null)
                return;
            if (!mSendedConfiguration) {
                if (!mReceiveInfo)
                    erroNaConfiguracaoDoDispositivo();
                return;
            }
            if (!didFinishConfiguration) {
                erroNaConfiguracaoDoDispositivo();
                return;
            }
            returnToUserWifi();
        });

        // A simple-configuration finish skips the mSendedConfiguration guard and leads to the same
        // two outcomes.
        infoAndConfigureViewModel.observeDidFinishSimpleConfigurationLiveData(getViewLifecycleOwner(), didFinishSimpleConfiguration -> {
            if (didFinishSimpleConfiguration == null) return;
            if (!didFinishSimpleConfiguration) {
                erroNaConfiguracaoDoDispositivo();
                return;
            }
            returnToUserWifi();
        });

        infoAndConfigureViewModel.observeWaitNetworkConnectFailLiveData(getViewLifecycleOwner(), waitNetworkConnectFail -> {
            if (waitNetworkConnectFail != null) erroNaConfiguracaoDoDispositivo();
        });

        // With DHCP off, the static settings are sent first and the result waits for the
        // configured-device search. With DHCP on, the found address is stored and the result
        // screen shown.
        infoAndConfigureViewModel.observeOnSucessSearchDevice(getViewLifecycleOwner(), embraceDevice -> {
            if (embraceDevice == null) return;
            if (mData == null) return;
            if (!mData.isDHCP()) {
                infoAndConfigureViewModel.configurarEthernet(embraceDevice, mData);
                return;
            }
            atualizarDados(embraceDevice);
            showResultFragment();
        });

        infoAndConfigureViewModel.observeOnFailSearchDevices(getViewLifecycleOwner(), onFailSearchDevice -> {
            if (onFailSearchDevice != null) erroNaConfiguracaoDoDispositivo();
        });

        // A successful Ethernet configuration triggers a second search through
        // procurarDispositivoConfiguradoNaRede; a missing search delegate stops the flow without a
        // message.
        infoAndConfigureViewModel.observeOnConfigureInternetLiveData(getViewLifecycleOwner(), onConfigureInternetLiveData -> {
            if (onConfigureInternetLiveData == null) return;
            if (!onConfigureInternetLiveData) {
                erroNaConfiguracaoDoDispositivo();
                return;
            }
            SearchEmbraceDeviceDelegate searchEmbraceDeviceDelegate = getSearchEmbraceDeviceDelegate();
            if (searchEmbraceDeviceDelegate == null) return;
            infoAndConfigureViewModel.procurarDispositivoConfiguradoNaRede(searchEmbraceDeviceDelegate, mData);
        });

        infoAndConfigureViewModel.observeOnFailSearchConfiguredDevice(getViewLifecycleOwner(), onFailSearchConfiguredDevice -> {
            // This failure uses the Ethernet-specific message instead of the generic one.
            if (onFailSearchConfiguredDevice != null) erroNaConfiguracaoEthernetDoDispositivo();
        });

        // The pair carries an increment flag and the found device, and both must be non-null. The
        // flag is stored in mData alongside the result IP and signal before the result screen.
        infoAndConfigureViewModel.observeOnSucessSearchConfiguredDevice(getViewLifecycleOwner(), searchConfiguredDeviceResult -> {
            if (searchConfiguredDeviceResult == null) return;
            Boolean increment = searchConfiguredDeviceResult.first;
            DeviceEmbrace embrace = searchConfiguredDeviceResult.second;
            if (increment == null) return;
            if (embrace == null) return;
            atualizarDados(embrace);
            if (mData != null)
                mData.setIncrementarIp(increment);
            showResultFragment();
        });
    }

    private void returnToUserWifi() {
        if (mData == null) return;
        if (infoAndConfigureViewModel == null) return;

        // Started first; only the different-network branch below stops it.
        infoAndConfigureViewModel.starTimerWaitNetworkConnect();
        ConnectivityDelegate connectivityDelegate = getConnectivityDelegate();
        String ssid = mData.getCurrentSSID();
        // Without a delegate or a current SSID no listener is registered, yet the device link is
        // still dropped below.
        if (connectivityDelegate != null && ssid != null) {
            connectivityDelegate.setOnNetworkConnect(new WDCActivity.OnNetworkConnect(ssid) {
                @Override
                public void connect() {
                    if (mData == null) return;
                    // Same-network setups must locate the device on the user's network; otherwise
                    // the result is shown right away.
                    if (mData.estaConfigurandoMesmaRede()) {
                        procurarDipositivoNaRede();
                    } else {
                        infoAndConfigureViewModel.stopTimerWaitNetworkConnect();
                        showResultFragment();
                    }
                }
            });
        }

        // Runs after the listener is registered, so the listener is already in place when the
        // process is unbound from the device network.
        disconnectFromEmbraceDevice();
    }

    /**
     * Points the interruption dialog at the Ethernet step, not at this fragment's own name.
     */
    private void showError() {
        showProgress(false);
        if (fragmentIsOnTop())
            mostrarDialogDeInterrupcao(EthernetFragment.FRAGMENT_NAME);
    }

    private void tratarDadosDoDispositivo(SDispositivoWifi dispositivoWifi) {
        // Set before the mData check, so the finish-event guard treats info as received even when
        // nothing was stored.
        mReceiveInfo = true;
        if (mData == null) return;

        mData.setDISPOSITIVOWIFI(dispositivoWifi.getModelo());
        mData.setMac(dispositivoWifi.getMac());
        mData.setVersao(dispositivoWifi.getVersao());
        mTvTipoDispositivo.setText(dispositivoWifi.getModelo().toString(requireContext()));
        mTvMAC.setText(dispositivoWifi.getMac());
        mTvVersion.setText(dispositivoWifi.getVersao());
    }

    private void tratarDadosDoAccessPoint(AccessPoint accessPoint) {
        atualizarDados(accessPoint);
        showProgress(false);
        // An INVALID signal hides the signal row and switches the title to the connected-device
        // text. The icon and text are still set from the enum.
        mLlSignal.setVisibility(accessPoint.getSIGNAL() == SIGNAL.INVALID ? View.GONE : View.VISIBLE);
        mTvTitulo.setText(accessPoint.getSIGNAL() == SIGNAL.INVALID ? R.string.wifi_configuration_device_conected : R.string.wifi_configuration_signal_quality);
        mIvSignal.setImageResource(accessPoint.getSIGNAL().getImageResId());
        mTvSignal.setText(getString(accessPoint.getSIGNAL().getTextResId()));
    }

    private void procurarDipositivoNaRede() {
        SearchEmbraceDeviceDelegate searchEmbraceDeviceDelegate = getSearchEmbraceDeviceDelegate();
        if (searchEmbraceDeviceDelegate == null) return;
        if (mData == null) return;
        if (infoAndConfigureViewModel == null) return;
        infoAndConfigureViewModel.procurarDipositivoNaRede(searchEmbraceDeviceDelegate, mData);
    }

    /**
     * Stores the device's address in text form as the result IP, plus its signal; both
     * search-success paths call this before the result screen.
     */
    private void atualizarDados(DeviceEmbrace embraceDevice) {
        if (mData == null) return;
        mData.setResultIp(embraceDevice.getIp().getHostAddress());
        mData.setSIGNAL(embraceDevice.getSIGNAL());
    }

    private void atualizarDados(AccessPoint accessPoint) {
        if (mData == null) return;
        mData.setSIGNAL(accessPoint.getSIGNAL());
    }

    private void disconnectFromEmbraceDevice() {
        if (mData == null) return;

        Context context = requireContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return;

        if (mData.getNetworkCallback() != null) {
            connectivityManager.unregisterNetworkCallback(mData.getNetworkCallback());
        }
        connectivityManager.bindProcessToNetwork(null);
        mData.setNetworkCallback(null);
    }

    /**
     * The dialog is shown on the activity, and callFinish runs at once instead of waiting for OK,
     * which has no listener.
     */
    private void erroNaConfiguracaoDoDispositivo(int stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogDark);
        builder.setMessage(stringId).setPositiveButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        callFinish(EthernetFragment.FRAGMENT_NAME);
    }

    private void erroNaConfiguracaoDoDispositivo() {
        erroNaConfiguracaoDoDispositivo(R.string.wifi_configuration_configuration_error);
    }

    private void erroNaConfiguracaoEthernetDoDispositivo() {
        erroNaConfiguracaoDoDispositivo(R.string.wifi_configuration_configuration_ethernet_error);
    }

    /**
     * Assumes onViewCreated has already assigned the progress bar, which is null before that.
     */
    public void showProgress(boolean show) {
        mPbConfiguring.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public String getName() {
        // No constant holds this name, unlike EthernetFragment.FRAGMENT_NAME.
        return "WIFI_INFO";
    }
}
