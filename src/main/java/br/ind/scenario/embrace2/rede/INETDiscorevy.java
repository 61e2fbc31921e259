package br.ind.scenario.embrace2.rede;

import android.net.wifi.WifiManager;

import br.ind.scenario.embrace2.objetos.Central;

import java.util.List;
import java.util.Queue;

public interface INETDiscorevy {
	/**
	 * doReassociate lets discovery reassociate the Wi-Fi once when no central answers.
	 */
	void iniciarDiscovery(WifiManager wifiManager, boolean doReassociate);
	void desligaDiscovery();
	List<Central> getListaCentral();
	Queue<ESTADO_NETDISCOVERY> getEstadoDownload();
}
