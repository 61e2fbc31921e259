/*
 * Collects static address settings for a device: a DHCP checkbox plus IP, mask and gateway fields.
 * The fields are prefilled from values saved in mData or, failing those, derived from the current
 * mask and IP that mData reports. On Next the entries are checked and written back to mData before
 * moving to the info-and-configure step. A dismissable tips panel is shown according to a
 * preference. When destroyed, the fragment unregisters the network callback held in mData, unbinds
 * the process from any network and leaves the callback null.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.wifi.delegate.PreferencesDelegate;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EthernetFragment extends WDCFragment {

    /**
     * InfoAndConfigureFragment also uses this name as the target of its interruption dialog and
     * finish call, so changing it changes where that fragment returns.
     */
    public static final String FRAGMENT_NAME = "WIFI_ETHERNET";

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_ethernet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without shared data the layout stays inflated, but no listener or prefilled value is
        // set.
        if (mData == null)
            return;

        TextInputLayout lMask = view.findViewById(R.id.lMask);
        TextInputLayout lIP = view.findViewById(R.id.lIP);
        TextInputLayout lGateway = view.findViewById(R.id.lGateway);
        TextInputEditText etMask = view.findViewById(R.id.etMask);
        TextInputEditText etIP = view.findViewById(R.id.etIP);
        TextInputEditText etGateway = view.findViewById(R.id.etGateway);
        CheckBox cbDHCP = view.findViewById(R.id.cbDHCP);
        Button btnProximo = view.findViewById(R.id.btnProximo);
        Button btnAnterior = view.findViewById(R.id.btnAnterior);

        Button btnTipsOk = view.findViewById(R.id.btnTipsOk);
        ConstraintLayout clTips = view.findViewById(R.id.clTips);
        TextView tvTipsItem2 = view.findViewById(R.id.tvTipsItem2);
        CheckBox cbHideTips = view.findViewById(R.id.cbHideTips);

        PreferencesDelegate preferencesDelegate = getPreferencesDelegate();
        // Tips are hidden only when a delegate exists and its preference is false; with no
        // delegate they show. The preference therefore means "show tips", which matches the
        // inverted hide checkbox saved by the OK button.
        clTips.setVisibility(preferencesDelegate != null && !preferencesDelegate.isTipsPreferenceChecked() ? View.GONE : View.VISIBLE);

        tvTipsItem2.setText(getString(R.string.wifi_configuration_tips_ethernet_item_2, mData.getSSID()));
        // The pair is (mask, IP): first feeds the mask field and second is passed to the helpers
        // as the address. A null pair becomes two empty strings, and both helpers then return
        // null.
        Pair<String, String> maskAndIp = mData.getCurrentMaskAndIp();
        if (maskAndIp == null)
            maskAndIp = new Pair<>("", "");

        // Registered before setChecked below, so when the initial check changes the box it already
        // disables the three address fields.
        cbDHCP.setOnCheckedChangeListener((buttonView, isChecked) -> {
            lMask.setEnabled(!isChecked);
            lIP.setEnabled(!isChecked);
            lGateway.setEnabled(!isChecked);
        });

        // Off the same network, DHCP is forced on and the box is locked, so only a same-network
        // setup can use a static address. Otherwise mData's saved DHCP flag decides.
        cbDHCP.setChecked(mData.isDHCP() || !mData.estaConfigurandoMesmaRede());
        cbDHCP.setEnabled(mData.estaConfigurandoMesmaRede());
        etIP.setText(mData.getIp() != null ? mData.getIp() : getEditableIp(maskAndIp.second != null ? maskAndIp.second : "", maskAndIp.first != null ? maskAndIp.first : ""));
        etMask.setText(mData.getNetmask() != null ? mData.getNetmask() : maskAndIp.first);
        etGateway.setText(mData.getGateway() != null ? mData.getGateway() : getEditableGateway(maskAndIp.second != null ? maskAndIp.second : "", maskAndIp.first != null ? maskAndIp.first : ""));
        btnProximo.setOnClickListener(v -> {
            if (mData == null) return;
            Editable editableIp = etIP.getText();
            String ip = editableIp != null ? editableIp.toString() : "";
            Editable editableNetmask = etMask.getText();
            String netmask = editableNetmask != null ? editableNetmask.toString() : "";
            Editable editableGateway = etGateway.getText();
            String gateway = editableGateway != null ? editableGateway.toString() : "";

            try {
                // DHCP skips address validation; otherwise Suporte.mesmaRede must accept ip,
                // gateway and netmask. The typed values are stored even when DHCP is on. Any
                // Throwable from the check, the setters or the navigation falls through to the
                // error on the IP field.
                if (cbDHCP.isChecked() || Suporte.mesmaRede(ip, gateway, netmask)) {
                    lIP.setError(null);
                    mData.setDHCP(cbDHCP.isChecked());
                    mData.setIp(ip);
                    mData.setNetmask(netmask);
                    mData.setGateway(gateway);
                    showInfoAndConfigureFragment();
                    return;
                }
            } catch (Throwable ignore) {
            }

            lIP.setError(getString(R.string.wifi_configuration_ip_and_gateway_error));
        });

        // Saves the inverse of "hide tips", then disables the button so repeated taps do not
        // restart the hide animation.
        btnTipsOk.setOnClickListener(v -> {
            if (preferencesDelegate != null) {
                preferencesDelegate.setTipsPreferenceChecked(!cbHideTips.isChecked());
            }
            v.setEnabled(false);
            clTips.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_hide_fonte));
            clTips.setVisibility(View.GONE);
        });

        btnAnterior.setOnClickListener(v -> callPrevious());

        Suporte.clicarForaSaiDoTeclado(view, requireActivity());
        Suporte.clicarForaSaiDoTeclado(view.findViewById(R.id.svCredentials), requireActivity());

        // A null callback means there is no link to the device network. The interruption dialog is
        // raised only when this fragment is on top.
        if (mData.getNetworkCallback() == null && fragmentIsOnTop())
            mostrarDialogDeInterrupcao(getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the device-network binding whenever this fragment is destroyed;
        // InfoAndConfigureFragment runs the same steps.
        disconnectFromEmbraceDevice();
    }

    private void disconnectFromEmbraceDevice() {
        if (mData == null) return;

        Context context = requireContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return;

        // Unregistering comes before clearing the reference, since nulling it first would leave
        // the callback registered with nothing left to remove it. bindProcessToNetwork(null)
        // returns the process's later sockets to the default network.
        if (mData.getNetworkCallback() != null) {
            connectivityManager.unregisterNetworkCallback(mData.getNetworkCallback());
        }
        connectivityManager.bindProcessToNetwork(null);
        mData.setNetworkCallback(null);
    }

    // Keeps the octets of the current address that the mask fixes (255), each followed by a dot.
    private String getEditableIp(String gateway, String netmask) {
        // Both strings need four dot-separated parts; an empty string splits into one part and
        // yields null. Each mask part must parse as an integer, or NumberFormatException
        // propagates out of onViewCreated.
        String[] netmaskDigits = netmask.split("\\.");
        if (netmaskDigits.length < 4) return null;
        String[] gatewayDigits = gateway.split("\\.");
        if (gatewayDigits.length < 4) return null;

        int ipDigits = 4;
        for (String digit : netmaskDigits) {
            int value = Integer.parseInt(digit);
            if (value < 255) ipDigits--;
        }

        StringBuilder ip = new StringBuilder();

        for (int i = 0; i < ipDigits; i++) {
            ip.append(gatewayDigits[i]).append(".");
        }

        return ip.toString();
    }

    // Same fixed octets as getEditableIp, with every remaining octet filled with 1.
    private String getEditableGateway(String gateway, String netmask) {
        String[] netmaskDigits = netmask.split("\\.");
        if (netmaskDigits.length < 4) return null;
        String[] gatewayDigits = gateway.split("\\.");
        if (gatewayDigits.length < 4) return null;

        int gatewayDigitsNumber = 4;
        for (String digit : netmaskDigits) {
            int value = Integer.parseInt(digit);
            if (value < 255) gatewayDigitsNumber--;
        }

        StringBuilder gatewayBuilder = new StringBuilder();

        for (int i = 0; i < gatewayDigitsNumber; i++) {
            gatewayBuilder.append(gatewayDigits[i]).append(".");
        }

        int missingDigits = 4 - gatewayDigitsNumber;
        for (int i = 0; i < missingDigits; i++) {
            gatewayBuilder.append("1");
            if (i < missingDigits - 1) gatewayBuilder.append(".");
        }

        return gatewayBuilder.toString();
    }

    @NonNull
    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }
}
