/*
 * Contract for a Wi-Fi device link: connect with a listener and a ConnectivityManager, send an
 * SSID and password, request information, then disconnect.
 */
package br.ind.scenario.embrace2.rede;

import android.net.ConnectivityManager;

import br.ind.scenario.embrace2.servico.IListenerDispositivoWifi;

public interface INETEbWifi {

	void conectar(IListenerDispositivoWifi listenerDispositivoWifi, ConnectivityManager connectivityManager);

	void enviarSsid(String ssid, String senha);

	void desconectar();

	void pegarInformacoes();

}
