/*
 * Declares the Wi-Fi device manager contract: connecting with an IListenerDispositivoWifi view and
 * a ConnectivityManager, sending an SSID with its password, and a getter and setter for
 * SCredencialWifi credentials.
 */
package br.ind.scenario.embrace2.servico;

import android.net.ConnectivityManager;

import br.ind.scenario.embrace2.objetos.SCredencialWifi;

public interface IGerenciadorDispositivoWifi {
    void pegarInformacoes();

    void enviaSsid(final String ssid, final String senha);

    SCredencialWifi getCredenciaisEbWifi();

    void setCredenciaisEbWifi(SCredencialWifi credenciaisEbWifi);

    void conectar(IListenerDispositivoWifi view, ConnectivityManager connectManager);

    void desconectar();
}
