package br.ind.scenario.embrace2.servico;

import android.net.wifi.WifiManager;

import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.ESTADO_NETDISCOVERY;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;

import java.util.List;
import java.util.Queue;

/**
 * Finds centrals on the local network and downloads projects from them.
 */
public interface IServicoDownloadProjeto {

	/**
	 * State changes come through a queue, so the consumer drains it in arrival order.
	 */
	Queue<ESTADO_NETDISCOVERY> getEstadoNetDiscorey();

	Queue<RESPOSTA_CENTRAL> getRespostaCentral();

	boolean estaConectado();

	Central getCentral();

	/**
	 * The caller supplies the WifiManager; with doReassociate, discovery reassociates the Wi-Fi once
	 * when no central answers.
	 */
	void iniciarDiscovery(WifiManager wifi, boolean doReassociate);

	void desligarNetDiscovery();

	List<Central> getListaCentral();

	void enviarSenha(String string);

	/**
	 * isRetina is passed on to the project list request.
	 */
	void listarProjetosDaCentral(Central central, boolean isRetina, SUsuario usuarioLogado);

	List<ProjetoCentral> getListaDeProjetos();

	void checarIpLocal();

	/**
	 * Progress and completion go to the IDownload callback; primeiroDownload is sent with the
	 * project request.
	 */
	void downloadProjeto(ProjetoCentral projeto, IDownload customDialogProgressoDownload, boolean primeiroDownload, SUsuario usuarioLogado);

	void solicitarFotosProjetos();

	void desconectarNetCentral();

	boolean getModoDiscovery();
}
