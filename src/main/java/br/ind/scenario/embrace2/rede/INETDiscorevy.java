package br.ind.scenario.embrace2.rede;

import android.net.wifi.WifiManager;

import br.ind.scenario.embrace2.objetos.Central;

import java.util.List;
import java.util.Queue;

public interface INETDiscorevy {
	/**
	 * hotspotAtivo tells discovery whether a hotspot is active on this device.
	 */
	void iniciarDiscovery(WifiManager wifiManager, boolean hotspotAtivo);
	void desligaDiscovery();
	List<Central> getListaCentral();
	Queue<ESTADO_NETDISCOVERY> getEstadoDownload();
}
