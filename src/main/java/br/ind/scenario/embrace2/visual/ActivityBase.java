/*
 * Base activity that, on creation, hands the app's private shared preferences to Suporte and
 * creates a RemoverProjetoController. While resumed, it listens for connectivity broadcasts. Each
 * broadcast triggers project removal when a network is connected, then calls the subclass hook
 * alterouDadosConexao.
 */
package br.ind.scenario.embrace2.visual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.scenario.embrace2.servico.RemoverProjetoController;
import br.ind.scenario.embrace2.suporte.Suporte;

public abstract class ActivityBase extends AppCompatActivity {

    private ConnectivityChangeReceiver mConnectivityChangeReceiver;

    private RemoverProjetoController mRemoverProjetoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getApplicationContext().
                getSharedPreferences("br.ind.scenario.embrace2.SHARED_PREFERENCE_EMBRACE", MODE_PRIVATE);
        Suporte.getInstancia().setSharedPreferences(sharedPreferences);
        mRemoverProjetoController = new RemoverProjetoController();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and undone in onPause, which also clears the field. The receiver is
        // therefore registered at most once, and only while the activity is in the foreground.
        if(mConnectivityChangeReceiver == null){
            mConnectivityChangeReceiver = new ConnectivityChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mConnectivityChangeReceiver, intentFilter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if(mConnectivityChangeReceiver != null){
            unregisterReceiver(mConnectivityChangeReceiver);
            mConnectivityChangeReceiver = null;
        }
    }

    private class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

            if(connectivityManager == null) return;

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // Runs only with an active, connected network. alterouDadosConexao below is called
            // either way, including when no network is active.
            if(info != null && info.isConnected())
                mRemoverProjetoController.removerProjetos();

            alterouDadosConexao(connectivityManager);
        }

    }

    /**
     * Called for every connectivity broadcast received while resumed, except when no
     * ConnectivityManager is available.
     */
    public abstract void alterouDadosConexao(ConnectivityManager connectivityManager);

}
