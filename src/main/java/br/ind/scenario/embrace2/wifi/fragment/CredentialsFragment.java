/*
 * First screen of the setup flow: collects an SSID and password, validates them, then connects the
 * phone to a Wi-Fi network whose name carries the device prefix. On view creation it prefills the
 * form from mData. It also detects the phone's site-local IP, subnet mask and derived broadcast
 * address once and stores them in mData. Pressing next saves the credentials, may show a warning,
 * and asks CredentialsViewModel to request the device network; when the ViewModel reports that
 * network available, the Ethernet screen opens. The network request is released only in onDestroy.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.wifi.delegate.CurrentSSIDDelegate;
import br.ind.scenario.embrace2.wifi.delegate.PreferencesDelegate;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;

public class CredentialsFragment extends WDCFragment {
    private CredentialsViewModel credentialsViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_credentials, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without flow data nothing is wired up: the fields stay empty and the buttons get no
        // listeners.
        if (mData == null) {
            return;
        }

        // Scoped to this fragment, so it survives view recreation and keeps the registered network
        // callback until the fragment is destroyed.
        credentialsViewModel = ViewModelProviders.of(this).get(CredentialsViewModel.class);

        final TextInputLayout SSIDLayout = view.findViewById(R.id.lSSID);
        final TextInputEditText SSIDEditText = view.findViewById(R.id.etSSID);
        final TextInputLayout PasswordLayout = view.findViewById(R.id.lPassword);
        final TextInputEditText PasswordEditText = view.findViewById(R.id.etPassword);
        final TextInputLayout ConfirmPasswordlayout = view.findViewById(R.id.lPasswordConfirm);
        final TextInputEditText ConfirmPasswordEditText = view.findViewById(R.id.etPasswordConfirm);

        Button proximo = view.findViewById(R.id.btnProximo);
        Button cancelar = view.findViewById(R.id.btnCancelar);
        Button tipsProximo = view.findViewById(R.id.btnTipsNext);
        final ConstraintLayout tipsContainer = view.findViewById(R.id.clTips);

        PreferencesDelegate preferencesDelegate = getPreferencesDelegate();

        // Tips default to visible when no preferences delegate is available.
        tipsContainer.setVisibility(preferencesDelegate == null || preferencesDelegate.isTipsPreferenceChecked() ? View.VISIBLE : View.GONE);

        // A previously entered SSID wins; otherwise the phone's current network is suggested. Both
        // password fields get the stored password, so a revisit passes the confirmation check.
        SSIDEditText.setText(mData.getSSID() != null ? mData.getSSID() : getCurrentSSID());
        PasswordEditText.setText(mData.getPasswod());
        ConfirmPasswordEditText.setText(mData.getPasswod());

        // Runs only while no pair is stored; loadCurrentNetMaskAndIp stores one even when
        // detection fails, so detection is tried once per data object.
        if (mData.getCurrentMaskAndIp() == null) {
            loadCurrentNetMaskAndIp();
        }

        proximo.setOnClickListener(v -> {
            //se não assim, vamos colocar um erro
            Editable SSID = SSIDEditText.getText();
            // Every check runs before returning, so all invalid fields show their errors together.
            boolean mostrarErro = false;

            // Whitespace-only input counts as empty, but the saved values keep their original
            // spacing.
            if (SSID == null || SSID.toString().trim().isEmpty()) {
                SSIDLayout.setError(getString(R.string.wifi_configuration_credential_ssid_error));
                mostrarErro = true;
            } else {
                SSIDLayout.setError(null);
            }

            Editable senha = PasswordEditText.getText();

            if (senha == null || senha.toString().trim().isEmpty()) {
                PasswordLayout.setError(getString(R.string.wifi_configuration_credential_password_error));
                mostrarErro = true;
            } else {
                PasswordLayout.setError(null);
            }

            Editable confirmacao = ConfirmPasswordEditText.getText();

            String senhaString = senha != null ? senha.toString() : "";

            // Confirmation must match the raw password exactly, without trimming; a missing
            // password is compared as an empty string.
            if (confirmacao == null || !confirmacao.toString().equals(senhaString)) {
                ConfirmPasswordlayout.setError(getString(R.string.wifi_configuration_credential_password_confirm_error));
                mostrarErro = true;
            } else {
                ConfirmPasswordlayout.setError(null);
            }

            if (mostrarErro) {
                return;
            }

            // SSID and senha are known non-null here, because a null would have set mostrarErro
            // above.
            mData.setSSID(SSID.toString());
            mData.setPasswod(senha.toString());
            mData.setCurrentSSID(getCurrentSSID());

            Suporte.fecharTeclado(v, requireActivity());

            // When estaConfigurandoMesmaRede is true, the device network is requested at once;
            // otherwise the user must accept a warning first.
            if (mData.estaConfigurandoMesmaRede()) {
                showWifiDialog();
            } else {
                showSSIDWarnDialog();
            }
        });

        cancelar.setOnClickListener(v -> {
            callPrevious();
        });

        tipsProximo.setOnClickListener(view1 -> {
            // Disabled so repeated taps cannot restart the hide animation.
            view1.setEnabled(false);
            Animation out_anim = AnimationUtils.loadAnimation (getContext(), R.anim.anim_hide_fonte);
            tipsContainer.startAnimation (out_anim);
            tipsContainer.setVisibility (View.GONE);
        });

        Suporte.clicarForaSaiDoTeclado(view, requireActivity());
        Suporte.clicarForaSaiDoTeclado(view.findViewById(R.id.svCredentials), requireActivity());

        // The ViewModel posts true once the device network is available; that is the only path
        // from here to the Ethernet screen. Observing with the view lifecycle removes the observer
        // when the view is destroyed.
        credentialsViewModel.observeShowNextLiveData(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean == null || !aBoolean) {
                return;
            }

            showEthernetFragment();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the callback and unbinds the process; because later screens are added over
        // this one, the binding lasts until this fragment is destroyed.
        if (credentialsViewModel != null) {
            credentialsViewModel.unregisterNetworkCallback(requireContext());
        }
    }

    @Override
    public String getName() {
        // Used as this screen's back-stack entry name.
        return "WIFI_CREDENTIALS";
    }

    /**
     * Does nothing until both the data and the ViewModel exist.
     */
    private void showWifiDialog() {
        if (mData == null) {
            return;
        }

        if (credentialsViewModel == null) {
            return;
        }

        credentialsViewModel.showWifiDialig(requireContext(), mData);
    }

    /**
     * Takes the first site-local address (10.x, 172.16-31.x, 192.168.x, or fec0::/10 for IPv6) on
     * any interface whose name does not start with dock. Its prefix length is turned into a mask
     * string by the Suporte helpers. Both values stay null when nothing matches or listing the
     * interfaces fails.
     */
    private void loadCurrentNetMaskAndIp() {
        String mask = null;
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().startsWith("dock")) continue;

                for (Iterator iterator = intf.getInterfaceAddresses().iterator(); iterator.hasNext();) {
                    InterfaceAddress interfaceAddress = (InterfaceAddress) iterator.next();
                    if (interfaceAddress.getAddress().isSiteLocalAddress()) {
                        int aux = interfaceAddress.getNetworkPrefixLength();
                        byte[] mascara = Suporte.prefixToMask(aux);
                        mask = Suporte.bytesToIp(mascara);

                        ip = interfaceAddress.getAddress().getHostAddress();
                        break;
                    }
                }

                // Stops at the first interface that yielded an address.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // The pair is stored even with null members, which marks detection as done.
        if (mData != null) {
            mData.setCurrentMaskAndIp(new Pair<>(mask, ip));
        }

        if (ip != null) {
            loadBroadCastIP(ip, mask);
        }
    }

    private void loadBroadCastIP(String ip, String mask) {

        String[] mascara = mask.split("\\.");
        // A mask or address that is not four dotted parts, such as an IPv6 address, leaves the
        // broadcast unset.
        if (mascara.length != 4) {
            return;
        }

        String[] bytes = ip.split("\\.");

        if (bytes.length != 4) {
            return;
        }

        StringBuilder broadcastBuilder = new StringBuilder();

        for (int i = 0; i < mascara.length; i++) {
            int masc = Integer.parseInt(mascara[i]);
            int ipAux = Integer.parseInt(bytes[i]);

            // Full-mask octets are copied from the address, and zero-mask octets become 255.
            if (masc == 255) {
                broadcastBuilder.append(ipAux);
            } else if (masc == 0) {
                broadcastBuilder.append(255);
            } else {
                int aux = 256 - masc;

                // Steps to the end of the block containing ipAux; subtracting one gives the
                // block's last value. Example: mask 240 and octet 10 give 16 - 1 = 15.
                while (aux <= ipAux) {
                    aux += 256 - masc;
                }

                aux -= 1;

                broadcastBuilder.append(aux);
            }

            if (i < mascara.length - 1) {
                broadcastBuilder.append(".");
            }

        }

        if (mData != null) {
            mData.setBroadCastIP(broadcastBuilder.toString());
        }
    }

    private void showSSIDWarnDialog() {
        // No leaves the user on the form; Yes goes on to request the device network.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogDark);
        builder.setMessage(R.string.wifi_configuration_ssid_warn)
                .setPositiveButton(R.string.Sim, (dialog, which) -> {
                    showWifiDialog();
                })
                .setNegativeButton(R.string.Nao, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Null when no delegate is available.
     */
    private String getCurrentSSID() {
        CurrentSSIDDelegate currentSSIDDelegate = getCurrentSSIDDelegate();
        if (currentSSIDDelegate == null) {
            return null;
        }

        return currentSSIDDelegate.getCurrentSSID();
    }
}
