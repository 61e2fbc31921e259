/*
 * Base class for the Wi-Fi configuration fragments: ties BaseFlowFragment to
 * WifiDeviceConfigurarion data and the Wi-Fi navigation delegate. Each navigation helper closes
 * the keyboard, then moves on only when both a navigation listener and data are present. The
 * delegate getters return null when no listener is attached. The interruption dialog ends the flow
 * through callFinish and is cancelled with the view.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.visual.BaseFlowFragment;
import br.ind.scenario.embrace2.wifi.delegate.ConnectivityDelegate;
import br.ind.scenario.embrace2.wifi.delegate.CurrentSSIDDelegate;
import br.ind.scenario.embrace2.wifi.delegate.PreferencesDelegate;
import br.ind.scenario.embrace2.wifi.delegate.ScanDelegate;
import br.ind.scenario.embrace2.wifi.delegate.SearchEmbraceDeviceDelegate;
import br.ind.scenario.embrace2.wifi.delegate.WIFIFlowFragmentNavigationDelegate;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;

public abstract class WDCFragment extends BaseFlowFragment<WifiDeviceConfigurarion, WIFIFlowFragmentNavigationDelegate> {

    /**
     * Only the last dialog created is kept; onDestroyView cancels it, so it is not left on screen
     * once the view is gone.
     */
    private AlertDialog mAlertDialog;

    @Override
    public Class<WifiDeviceConfigurarion> getType() {
        return WifiDeviceConfigurarion.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAlertDialog != null)
            mAlertDialog.cancel();
    }

    protected void showEthernetFragment() {
        // The keyboard closes before the checks, so it is dismissed even when navigation does not
        // happen.
        fecharTeclado();
        if (mFragmentNavigationListener == null)
            return;
        if (mData == null)
            return;
        mFragmentNavigationListener.showEthernetFragment();
    }

    protected void showInfoAndConfigureFragment() {
        fecharTeclado();
        if (mFragmentNavigationListener == null)
            return;
        if (mData == null)
            return;
        mFragmentNavigationListener.showInfoAndConfigureFragment();
    }

    protected void showResultFragment() {
        fecharTeclado();
        if (mFragmentNavigationListener == null)
            return;
        if (mData == null)
            return;
        mFragmentNavigationListener.showResultFragment();
    }

    /**
     * Like the other delegate getters, returns null without a navigation listener, so callers must
     * check, as ResultFragment's refresh does.
     */
    protected CurrentSSIDDelegate getCurrentSSIDDelegate() {
        if (mFragmentNavigationListener == null)
            return null;
        return mFragmentNavigationListener.getCurrentSSIDDelegate();
    }

    protected ScanDelegate getScanDelegate() {
        if (mFragmentNavigationListener == null)
            return null;
        return mFragmentNavigationListener.getScanDelegate();
    }

    protected ConnectivityDelegate getConnectivityDelegate() {
        if (mFragmentNavigationListener == null)
            return null;
        return mFragmentNavigationListener.getConnectivityDelegate();
    }

    protected SearchEmbraceDeviceDelegate getSearchEmbraceDeviceDelegate() {
        if (mFragmentNavigationListener == null)
            return null;
        return mFragmentNavigationListener.getSearchEmbraceDeviceDelegate();
    }

    protected PreferencesDelegate getPreferencesDelegate() {
        if (mFragmentNavigationListener == null)
            return null;
        return mFragmentNavigationListener.getPreferencesDelegate();
    }

    /**
     * Not cancelable, so back presses and outside taps do not close it; OK is the only way out and
     * calls callFinish with the given name. requireActivity throws if the fragment is not
     * attached.
     */
    protected void mostrarDialogDeInterrupcao(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogDark);
        builder
                .setMessage(R.string.wifi_configuration_interruption_error)
                .setPositiveButton(R.string.ok, (dialog, which) -> callFinish(name))
                .setCancelable(false);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

}
