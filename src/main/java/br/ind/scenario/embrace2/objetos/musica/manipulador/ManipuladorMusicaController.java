/*
 * Turns COMANDO_MUSICA packets into MensagemMusica objects and hands them to a chain of template
 * handlers on a background thread. receiveCommand checks the packet's length fields and offers the
 * payload to command listeners. It then builds a template through TemplateFactory and notifies
 * music listeners before queuing the message. iniciar starts the consumer thread, which runs every
 * filter and then the chain on each queued message, and parar stops it. connectRequest records
 * pending connection requests; a device-information reply consumes the oldest one, while a
 * 3-second timer or clearMirror discards them.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import android.util.Log;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.musica.factory.TemplateFactory;
import br.ind.scenario.embrace2.objetos.musica.filter.FilterMusica;
import br.ind.scenario.embrace2.objetos.musica.filter.FilterMusicaLimparSelecao;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.IGerenciadorDeProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.util.Predicate;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ManipuladorMusicaController implements VisualProjetoGeradoCommunicationObserver {

    /**
     * Kept as a field both because it is the second link and because limparCache forwards to it.
     */
    private final ManipuladorMusicaNavegacao mManipuladorMusicaNavegacao;
    private final List<FilterMusica> mFilters;

    /**
     * Shared between the thread calling receiveCommand and the consumer thread; a lock-free queue
     * lets producers add without waiting on the consumer.
     */
    private final ConcurrentLinkedQueue<MensagemMusica> mQueue = new ConcurrentLinkedQueue<>();
    /**
     * Head of the handler chain; every message enters here.
     */
    private final ManipuladorMusica<?> mManipuladorMusica;
    private ConsumirTemplatesThread mConsumirTemplatesThread;

    private final List<InterfaceCommandListener> listeners;
    private final List<Predicate<MensagemMusica>> musicListeners;

    /**
     * Pending connection requests, oldest first; every access locks this list because the receive
     * thread, the timer thread and callers all touch it.
     */
    private final LinkedList<ConnectMusicRequest> connectMusicRequestLinkedList;
    private final Timer connRequestTimeOut;

    public ManipuladorMusicaController(final IDelegateManipuladorMusica delegate) {
        connectMusicRequestLinkedList =  new LinkedList<>();
        mManipuladorMusicaNavegacao = new ManipuladorMusicaNavegacao(delegate);
        mManipuladorMusica = new ManipuladorMusicaInformacoesDispositivo(delegate);
        // A message stops at the first link whose getId equals its template id, so if two handlers
        // shared an id the earlier one would win; since setProximoManipuladorMusica returns its
        // argument, each call appends after the previous link.
        mManipuladorMusica.setProximoManipuladorMusica(mManipuladorMusicaNavegacao)
                .setProximoManipuladorMusica(new ManipuladorMusicaPlayer(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaEspelho(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaComImagem(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaBuscarTodos(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaSemImagem(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaPlayers(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaContas(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaAutenticarOAuth(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaSalvarPreset(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaPreset(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaMensagem(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaErro(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaAutenticarPorLogin(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaAutenticarPorPin(delegate))
                .setProximoManipuladorMusica(new ManipuladorMusicaListaAgruparPlayers(delegate));


        // Filters run on each message before the chain, in the order added here.
        mFilters = new ArrayList<>();
        mFilters.add(new FilterMusicaLimparSelecao(delegate));
        listeners = new ArrayList<>();
        musicListeners = new ArrayList<>();
        connRequestTimeOut = new Timer();
    }


    /**
     * Only enqueues; nothing is handled until the consumer thread polls, so messages accumulate
     * while iniciar has not been called.
     */
    public void recebeuMensagem(MensagemMusica mensagem) {
        mQueue.add(mensagem);
    }

    /**
     * Without a project manager nothing is sent or recorded. A request already in the list by
     * equals is ignored, and the request is recorded before the connection starts so an early
     * reply can find it.
     */
    public void connectRequest(final ConnectMusicRequest connectMusicRequest) {

        final IGerenciadorDeProjeto gerenciadorDeProjeto = GerenciadorProjeto.getInstance();
        if (gerenciadorDeProjeto == null)
            return;

        synchronized (connectMusicRequestLinkedList){
            if(connectMusicRequestLinkedList.contains(connectMusicRequest))
                return;
            connectMusicRequestLinkedList.add(connectMusicRequest);
        }

        gerenciadorDeProjeto.iniciarConexaoMusica(connectMusicRequest.getDeviceCode(), connectMusicRequest.getParentID());
        startRequestTimeOut(connectMusicRequest);
    }

    /**
     * After 3000 ms the request is removed by identity if still pending; if a device-information
     * reply already took it, the loop finds nothing and leaves the list as it is.
     */
    private void startRequestTimeOut(final ConnectMusicRequest connectMusicRequest){

        connRequestTimeOut.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (connectMusicRequestLinkedList){
                    for (int i = 0; i < connectMusicRequestLinkedList.size(); i++) {
                        if (connectMusicRequestLinkedList.get(i) == connectMusicRequest) {
                            connectMusicRequestLinkedList.remove(i);
                            return;
                        }
                    }
                }
            }
        }, 3000l);
    }

    /**
     * Only flags the request; it stays queued so the matching device-information reply still
     * consumes it, but that reply is then discarded instead of reaching the handlers.
     */
    public void cancelMusicRequest(ConnectMusicRequest request){
        synchronized (connectMusicRequestLinkedList){
            for (ConnectMusicRequest connectMusicRequest : connectMusicRequestLinkedList) {
                if(connectMusicRequest == request){
                    request.setCancelOpenFragment(true);
                    break;
                }
            }
        }
    }

    /**
     * Shares this object's lock with parar; a new thread starts only when there is none or its
     * running flag is false.
     */
    public synchronized void iniciar() {
        if (mConsumirTemplatesThread != null && mConsumirTemplatesThread.mExecutar.get())
            return;

        mConsumirTemplatesThread = new ConsumirTemplatesThread();
        mConsumirTemplatesThread.start();
    }

    /**
     * Stopping is cooperative: the thread finishes draining the queue and its sleep before it sees
     * the cleared flag and exits.
     */
    public synchronized void parar() {
        if (mConsumirTemplatesThread != null && mConsumirTemplatesThread.mExecutar.get()) {
            mConsumirTemplatesThread.mExecutar.set(false);
        }
    }

    private class ConsumirTemplatesThread extends Thread {
        /**
         * Starts false and becomes true only once run begins.
         */
        private final AtomicBoolean mExecutar = new AtomicBoolean(false);

        @Override
        public void run() {
            mExecutar.set(true);
            while (mExecutar.get()) {
                MensagemMusica mensagemMusica = mQueue.poll();
                // Drains everything queued before sleeping, so a burst is handled in one pass; the
                // 10 ms sleep sets the polling interval while idle.
                while (mensagemMusica != null) {
                    for (FilterMusica filter : mFilters) {
                        filter.tratarMensagem(mensagemMusica);
                    }
                    mManipuladorMusica.tratarMensagem(mensagemMusica);
                    mensagemMusica = mQueue.poll();
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("Musica", "Problema thread");
                    break;
                }
            }
        }
    }

    public void limparCache(Collection<SAmbiente> ambientes) {
        mManipuladorMusicaNavegacao.limparCache(ambientes);
    }

    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL type, byte[] buffer) {
        // Other packet types return false so other observers can take them; a COMANDO_MUSICA
        // packet returns true on every path, even when malformed or dropped.
        if (type != TIPO_PACOTE_CENTRAL.COMANDO_MUSICA) return false;

        IGerenciadorDeProjeto gerenciadorDeProjeto = GerenciadorProjeto.getInstance();

        // A negative size leaves the device id unreadable, so the packet is dropped.
        int idTamanho = gerenciadorDeProjeto.getIdEmbraceProtocolSize();
        if (idTamanho < 0)
            return true;
        if (buffer == null || buffer.length < idTamanho)
            return true;
        int idDispositivo = SuporteNET.bytesToInt(buffer, 0, idTamanho);

        boolean consome = false;

        // A copy of the listeners; the non-short-circuit |= still calls every listener after one
        // returns true.
        Collection<InterfaceCommandListener> listeners = getListeners();
        if (!listeners.isEmpty()) {
            byte[] tempRest = Arrays.copyOfRange(buffer, idTamanho, buffer.length);
            for (InterfaceCommandListener listener : listeners) {
                consome |= listener.onReceive(idDispositivo, tempRest);
            }
        }

        if (!consome) {
            // After the device id there must be room for both the functionality id and the length
            // field.
            if (buffer.length - idTamanho < Constantes.MUSICA_TAMANHO_ID_FUNCIONALIDADE + Constantes.MUSICA_TAMANHO_MENSAGEM_TAMANHO)
                return true;
            int idFuncionalidade = SuporteNET.bytesToInt(buffer, idTamanho, Constantes.MUSICA_TAMANHO_ID_FUNCIONALIDADE);
            int tamanho = SuporteNET.bytesToInt(buffer, idTamanho + Constantes.MUSICA_TAMANHO_ID_FUNCIONALIDADE, Constantes.MUSICA_TAMANHO_MENSAGEM_TAMANHO);

            // Example: idTamanho 4 and a 20-byte buffer give inicio 9, so tamanho must be 2 to 11
            // and fim is 9 + tamanho. Below 2 there is no room for the template type.
            int inicio = idTamanho + Constantes.MUSICA_TAMANHO_ID_FUNCIONALIDADE + Constantes.MUSICA_TAMANHO_MENSAGEM_TAMANHO;
            // Comparing against buffer.length - inicio rather than adding tamanho to inicio keeps
            // a very large tamanho from overflowing the check.
            if (tamanho < Constantes.MUSICA_TAMANHO_ID_TEMPLATE || tamanho > buffer.length - inicio)
                return true;
            int fim = idTamanho + Constantes.MUSICA_TAMANHO_ID_FUNCIONALIDADE + Constantes.MUSICA_TAMANHO_MENSAGEM_TAMANHO + tamanho;
            byte[] bytes = Arrays.copyOfRange(buffer, inicio, fim);

            int tipoTemplate = SuporteNET.bytesToInt(bytes, 0, Constantes.MUSICA_TAMANHO_ID_TEMPLATE);
            // new String(byte[]) decodes the JSON with the platform default charset.
            String strJson = new String(Arrays.copyOfRange(bytes, Constantes.MUSICA_TAMANHO_ID_TEMPLATE, bytes.length));

            TemplateFactory factory = TemplateFactory.getInstance();
            // A null template, for example from a type the factory does not build, means nothing
            // is queued.
            Template template = factory.fabricar(tipoTemplate, strJson, idDispositivo);

            // A device-information reply takes the oldest pending request without matching it to
            // the replying device; with none pending, or with that request cancelled, the reply is
            // discarded.
            if (tipoTemplate == TemplateInformacoesDoDispositivo.ID) {
                ConnectMusicRequest connectMusicRequest;
                synchronized (connectMusicRequestLinkedList) {
                    if (connectMusicRequestLinkedList.isEmpty())
                        return true;
                    connectMusicRequest = connectMusicRequestLinkedList.get(0);
                    connectMusicRequestLinkedList.remove(0);
                }
                if(connectMusicRequest.getCancelOpenFragment())
                    return true;

            }

            if (template != null) {
                MensagemMusica mensagemMusica = new MensagemMusica(idDispositivo, template, idFuncionalidade);
                // Music listeners see the message before it is queued; the result of test is
                // ignored.
                Collection<Predicate<MensagemMusica>> musicListeners = getMusicListeners();
                for (Predicate<MensagemMusica> listener : musicListeners) {
                    listener.test(mensagemMusica);
                }
                recebeuMensagem(mensagemMusica);
            }
        }
        return true;
    }

    @Override
    public void clearMirror(){
        synchronized (connectMusicRequestLinkedList){
            connectMusicRequestLinkedList.clear();
        }
    }

    public void addListener(InterfaceCommandListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(InterfaceCommandListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Copying under the lock lets receiveCommand iterate without holding it, while listeners are
     * added or removed concurrently.
     */
    private Collection<InterfaceCommandListener> getListeners() {
        synchronized (listeners) {
            return Collections.unmodifiableCollection(new ArrayList<>(listeners));
        }
    }

    public void addMusicListener(Predicate<MensagemMusica> listener) {
        synchronized (musicListeners) {
            musicListeners.add(listener);
        }
    }

    public void removeMusicListener(Predicate<MensagemMusica> listener) {
        synchronized (musicListeners) {
            musicListeners.remove(listener);
        }
    }

    /**
     * Same snapshot scheme as getListeners, for the music listeners.
     */
    private Collection<Predicate<MensagemMusica>> getMusicListeners() {
        synchronized (musicListeners) {
            return Collections.unmodifiableCollection(new ArrayList<>(musicListeners));
        }
    }
}
