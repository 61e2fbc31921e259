/*
 * Implements IGerenciadorDispositivoWifi by handing device operations to an INETEbWifi and
 * credential storage to DAOSistema. The INETEbWifi is created on the first conectar, so enviaSsid,
 * pegarInformacoes and desconectar need conectar to run first. Before that they throw on the null
 * field, and the exception is only logged. Each interface method catches any exception and logs it
 * with the method name, so callers never receive an exception.
 */
package br.ind.scenario.embrace2.servico;

import android.net.ConnectivityManager;
import android.util.Log;

import br.ind.scenario.embrace2.objetos.SCredencialWifi;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.rede.INETEbWifi;
import br.ind.scenario.embrace2.rede.NETDispositivoWifi;

public class GerenciadorDispositivoWifi implements IGerenciadorDispositivoWifi {

    private static final String TAG = GerenciadorDispositivoWifi.class.getSimpleName();

    /**
     * Null until the first conectar. The same instance is reused after that.
     */
    private INETEbWifi mNetEbWifi;


    public GerenciadorDispositivoWifi() {
    }

    @Override
    public void enviaSsid(String ssid, String senha) {
        try {
            mNetEbWifi.enviarSsid(ssid, senha);
        }catch (Exception e){
            Log.e(TAG, "enviaSsid " + e.getMessage());
        }
    }

    @Override
    public void conectar(IListenerDispositivoWifi listenerDispositivoWifi, ConnectivityManager connectivityManager) {
        try {
            // Only the first connect creates the instance, and later connects reuse it.
            if (mNetEbWifi == null)
                mNetEbWifi = new NETDispositivoWifi();

            mNetEbWifi.conectar(listenerDispositivoWifi, connectivityManager);
        }catch (Exception e){
            Log.e(TAG, "conectar " + e.getMessage());
        }
    }

    @Override
    public void pegarInformacoes() {
        try {
            mNetEbWifi.pegarInformacoes();
        }catch (Exception e){
            Log.e(TAG, "pegarInformacoes " + e.getMessage());
        }
    }

    @Override
    public SCredencialWifi getCredenciaisEbWifi() {
        // Stays null when the DAO call throws, so callers receive null on failure.
        SCredencialWifi credencialEbWifi = null;
        try {
            credencialEbWifi = DAOSistema.getInstance().getCredenciaisEbWifi();
        }catch (Exception e){
            Log.e(TAG, "getCredenciaisEbWifi " + e.getMessage());
        }

        return credencialEbWifi;
    }

    @Override
    public void setCredenciaisEbWifi(SCredencialWifi credencial) {
        try {
            // A failure to store the credentials is only logged. The caller cannot tell that it
            // failed.
            DAOSistema.getInstance().setCredenciaisEbWifi(credencial);
        }catch (Exception e){
            Log.e(TAG, "setCredenciaisEbWifi " + e.getMessage());
        }
    }

    @Override
    public void desconectar() {
        try {
            mNetEbWifi.desconectar();
        }catch (Exception e){
            Log.e(TAG, "desconectar " + e.getMessage());
        }
    }
}
