/*
 * Connects the controller-finding and project-download screens to two network objects. A
 * NETDiscovery scans the Wi-Fi network for Central units. A NETCentral lists projects, downloads
 * them and receives files from one central. Every call is wrapped so that an exception is logged
 * under the tag "Erro" and the caller gets a default value (null, false or an empty queue). The
 * NETCentral reference is the shared state: listarProjetosDaCentral replaces it,
 * desconectarNetCentral clears it, and the other central calls do nothing while it is null.
 */
package br.ind.scenario.embrace2.servico;

import android.net.wifi.WifiManager;
import android.util.Log;

import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;
import br.ind.scenario.embrace2.rede.ESTADO_NETDISCOVERY;
import br.ind.scenario.embrace2.rede.INETCentral;
import br.ind.scenario.embrace2.rede.INETDiscorevy;
import br.ind.scenario.embrace2.rede.NETCentral;
import br.ind.scenario.embrace2.rede.NETDiscovery;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * Implements IDownload so that solicitarFotosProjetos can pass this object as its listener;
 * downloadProjeto forwards the caller's listener instead.
 */
public class ServicoDownloadProjeto implements IServicoDownloadProjeto, IDownload {

    private final IGerenciadorSistema gerenciadorDeSistema = GerenciadorSistema
            .getInstancia();
    /**
     * Created once per service and never replaced, so discovery state and the list of found
     * centrals persist across calls on this instance.
     */
    private final INETDiscorevy netDiscovery = new NETDiscovery();
    /**
     * Starts with a fresh NETCentral so central calls work before any listing. It becomes null
     * after desconectarNetCentral and stays null until listarProjetosDaCentral runs again.
     */
    private INETCentral mNetCentral = new NETCentral();

    @Override
    public Queue<ESTADO_NETDISCOVERY> getEstadoNetDiscorey() {
        // Stays null if the discovery object throws, so callers must handle a null queue as well
        // as an empty one.
        Queue<ESTADO_NETDISCOVERY> estado = null;
        try {
            estado = netDiscovery.getEstadoDownload();
        } catch (Exception e) {
            Log.e("Erro", "Problema ao recuperar estado NetDiscovery");
        }
        return estado;
    }

    @Override
    public void desligarNetDiscovery() {
        try {
            netDiscovery.desligaDiscovery();
        } catch (Exception e) {
            Log.e("Erro", "Problema ao desligar NetDiscovery");
        }
    }

    @Override
    public List<Central> getListaCentral() {
        List<Central> lista = null;
        try {
            lista = netDiscovery.getListaCentral();
        } catch (Exception e) {
            Log.e("Erro", "Problema ao recuperar lista central");
        }
        return lista;
    }

    @Override
    public List<ProjetoCentral> getListaDeProjetos() {
        List<ProjetoCentral> lista = null;
        try {
            // Returns null both when no NETCentral is held and when the call throws, so callers
            // cannot tell the two cases apart.
            if (mNetCentral != null) {
                lista = mNetCentral.getListaDeProjetos();
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema ao recuperar lista de projetos");
        }
        return lista;
    }

    @Override
    public void iniciarDiscovery(WifiManager man, boolean doReassociate) {
        try {
            netDiscovery.iniciarDiscovery(man, doReassociate);
        } catch (Exception e) {
            Log.e("Erro", "Problema ao iniciar discovery");
        }
    }

    @Override
    public boolean getModoDiscovery() {
        // Falls back to false when the system manager throws.
        boolean modoDiscovery = false;

        try {
            modoDiscovery = gerenciadorDeSistema.getModoDiscovery();
        } catch (Exception e) {
            Log.e("Erro", "Problema ao recuperar modo discovery");
        }
        return modoDiscovery;
    }

    @Override
    public void listarProjetosDaCentral(Central central, boolean isRetina, SUsuario usuario) {
        try {
            // Each listing drops the previous NETCentral and starts a new one. Later responses,
            // project lists, passwords and downloads therefore go through the connection to this
            // central.
            mNetCentral = new NETCentral();
            mNetCentral.solicitarListaDeProjeto(central, isRetina, usuario);
        } catch (Exception e) {
            Log.e("Erro", "Problema ao listar projeto da central");
        }
    }

    @Override
    public Queue<RESPOSTA_CENTRAL> getRespostaCentral() {
        // Starts as an empty queue, so a caller polling after desconectarNetCentral gets an empty
        // queue instead of null.
        Queue<RESPOSTA_CENTRAL> respostat = new ArrayDeque<RESPOSTA_CENTRAL>();
        try {
            if (mNetCentral != null) {
                respostat = mNetCentral.getRespostaCentral();
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema ao recuperar estado NetCentral");
        }
        return respostat;
    }

    @Override
    public void desconectarNetCentral() {
        try {
            if (mNetCentral != null) {
                mNetCentral.desconectar();
            }
            // Reached only if desconectar did not throw; once the reference is null, the null
            // checks turn the other central calls into no-ops until the next listing.
            mNetCentral = null;
        } catch (Exception e) {
            Log.e("Erro", "Problema ao desconectarNetCentral");
        }
    }

    @Override
    public void downloadProjeto(ProjetoCentral projeto, IDownload idownload,
                                boolean primeiroDownload, SUsuario usuario) {
        try {
            if (mNetCentral != null) {
                // Progress and completion go to the caller's idownload, not to this object's own
                // IDownload methods.
                mNetCentral.downloadProjeto(projeto, idownload, primeiroDownload, usuario);
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema ao solicitar download lista de projetos");
        }
    }


    @Override
    public void downloadAndamento(ARQUIVO_DOWNLOAD tipoArquivo, int bytesLidos, int tamanhoMaximo) {

    }

    @Override
    public void acessoNegado() {

    }

    @Override
    public void problemaReceberArquivo() {

    }

    @Override
    public boolean fimDownload(ARQUIVO_DOWNLOAD tipoDownload, String caminhoTemporario, SUsuario usuario) {
        // Only project photos are handled here. The file at caminhoTemporario is saved against the
        // central of the current NETCentral, so that connection must still be held when the
        // download ends. Every download type returns true.
        if (tipoDownload == ARQUIVO_DOWNLOAD.FOTOS_PROJETOS) {
            DAOSistema
                    .getInstance()
                    .salvarFotosProjeto(caminhoTemporario,
                            getCentral());
        }
        return true;
    }

    @Override
    public void arquivoNaoExiste(SUsuario usuario) {

    }

    @Override
    public void mostrarMensagemErro(MensagemErroCloud msgErro) {

    }

    @Override

    public void enviarSenha(String senha) {
        try {
            if (mNetCentral != null) {
                mNetCentral.enviarSenha(senha);
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema ao enviar senha");
        }
    }

    @Override
    public boolean estaConectado() {
        // Reports only whether a NETCentral instance is held; it does not check the link itself.
        boolean conectado = false;
        try {
            if (mNetCentral != null) {
                conectado = true;
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema ao tentar senha");
        }
        return conectado;
    }

    @Override
    public void checarIpLocal() {
        try {
            if (mNetCentral != null) {
                mNetCentral.checarIpLocalServer();
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema ao tentar senha");
        }
    }

    @Override
    public Central getCentral() {
        Central central = null;
        try {
            if (mNetCentral != null) {
                central = mNetCentral.getCentral();
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema no getCentral");
        }
        return central;
    }

    @Override
    public void solicitarFotosProjetos() {
        try {
            if (mNetCentral != null) {
                // Passes this service as the listener, so a finished photo download arrives in
                // fimDownload above.
                mNetCentral.solicitarFotosProjetos(this);
            }
        } catch (Exception e) {
            Log.e("Erro", "Problema no getCentral");
        }

    }

}
