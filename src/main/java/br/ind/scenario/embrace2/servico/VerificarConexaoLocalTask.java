/*
 * Runs, on its own thread, a one-time attempt to connect a project to its central over the local
 * network, then reports the outcome to a listener. iniciar marks the task as testing and starts
 * the thread. run opens a new NETCentral, polls its response queue and stops on success, on a
 * disconnect report, on cancelar, or when the device leaves Wi-Fi. The atomic flags let other
 * threads cancel the task and ask whether it is still testing.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.INETCentral;
import br.ind.scenario.embrace2.rede.NETCentral;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class VerificarConexaoLocalTask extends Thread {

    private static final String TAG = "ChaveamentoTask";
    /**
     * True from iniciar until run ends. It is set before start, so isEstaTestando already returns
     * true when iniciar returns.
     */
    private final AtomicBoolean mEstaTestando = new AtomicBoolean(false);
    /**
     * Read on every loop pass, so cancelar from another thread stops the task within about one 10
     * ms poll. The task then disconnects without calling the listener.
     */
    private final AtomicBoolean mCancelar = new AtomicBoolean(false);
    private final IConexaoLocalListener mListener;
    private final boolean mReconectar;
    private Central mCentral;
    private ProjetoCentral mProjetoCentral;
    private SUsuario mUsuario;

    public VerificarConexaoLocalTask(final Central central,
                                     final ProjetoCentral projetoCentral,
                                     final SUsuario usuario,
                                     final IConexaoLocalListener listener,
                                     final boolean reconectar) {
        mCentral = central;
        mProjetoCentral = projetoCentral;
        mUsuario = usuario;
        mListener = listener;
        mReconectar = reconectar;
        mCancelar.set(false);
    }

    public boolean isEstaTestando() {
        return mEstaTestando.get();
    }

    public void cancelar() {
        mCancelar.set(true);
    }

    /**
     * Call only once per instance, because Thread.start throws IllegalThreadStateException on a
     * second call.
     */
    public void iniciar() {
        mEstaTestando.set(true);

        start();
    }

    public void run() {
        escreverLogUsuario("LOG3", "Iniciou thread");

        boolean sair = false;
        // Local to this run. On success it is handed to the listener still connected; on every
        // other exit it is disconnected before the thread ends.
        final INETCentral netCentral = new NETCentral();
        netCentral.conectarProjetoComCentralParaChaveamento(mCentral, mProjetoCentral, mUsuario);

        while (!sair) {
            // Checked before reading responses, so cancellation or loss of Wi-Fi takes priority
            // and closes the connection silently.
            if (mCancelar.get() || naoEstaNoWifi()) {
                netCentral.desconectar();
                break;
            }

            Queue<RESPOSTA_CENTRAL> retornoCentral = netCentral.getRespostaCentral();
            if (retornoCentral.size() > 0) {
                RESPOSTA_CENTRAL resposta = retornoCentral.poll();
                if (resposta != null) {
                    switch (resposta) {
                        case RECEBEU_INFORMACOES_CENTRAL:
                            // Rechecked because the state may have changed since the top of the
                            // loop. If it has, the loop continues and the next pass exits through
                            // the cancel or Wi-Fi check.
                            if (!mCancelar.get() && !naoEstaNoWifi()) {
                                sair = true;
                                mEstaTestando.set(false);
                                if (mListener != null) {
                                    // Runs on this worker thread, not the caller's, so the
                                    // listener must switch threads itself for any UI work.
                                    mListener.conectouLocal(netCentral);
                                }
                                escreverLogUsuario("LOG4", "recebeu informações AC1");
                            }
                            break;

                        case ABRIU_CANAL_COMUNICACAO:
                            if (!mCancelar.get()) {
                                naoEstaNoWifi();
                            }
                            break;

                        case CENTRAL_DESCONECTADA:
                            // Reports failure with the reconnect flag given at construction, then
                            // closes the connection this task opened.
                            if (!mCancelar.get() && !naoEstaNoWifi()) {
                                escreverLogUsuario("LOG5", "falhou");
                                mEstaTestando.set(false);
                                if (mListener != null) {
                                    mListener.falhouConexao(mReconectar);
                                }
                                netCentral.desconectar();
                                sair = true;
                            }
                            break;
                    }
                }
            } else {
                try {
                    // Sleeps only when the queue is empty, so queued responses are drained one per
                    // pass without delay.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleared on every exit path, including the cancel and Wi-Fi breaks.
        mEstaTestando.set(false);
        escreverLogUsuario("LOG6", "finalizou thread");
    }

    private boolean naoEstaNoWifi() {
        // Any connection type other than WIFI counts as being off Wi-Fi.
        return Suporte.getInstancia().getTipoConexao() != TIPO_CONEXAO.WIFI;
    }

    private void escreverLogUsuario(String titulo, String escrever) {
        LogController.getInstance().escreverLog(titulo, VerificarConexaoLocalTask.class, "Chaveamento : "
                + escrever);
    }

    public interface IConexaoLocalListener {
        void conectouLocal(final INETCentral central);

        void falhouConexao(final boolean reconectar);
    }
}
