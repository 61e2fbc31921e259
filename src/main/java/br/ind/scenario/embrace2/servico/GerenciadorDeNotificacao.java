/*
 * Broadcast receiver that reads each incoming intent's action and, when it is present, compares it
 * with the connectivity-change action.
 */
package br.ind.scenario.embrace2.servico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class GerenciadorDeNotificacao extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(action != null){
            action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
        }
    }
}
