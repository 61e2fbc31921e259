package br.ind.scenario.embrace2.servico;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.ESTADO_NETDISCOVERY;
import br.ind.scenario.embrace2.rede.INETCentral;
import br.ind.scenario.embrace2.rede.NETCentral;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/** Procura uma nova central no ip DHCP
 */
public class ProcurarNovaCentralDHCPTask extends Thread
{
  private static final String TAG = "ProcuraCentralDHCP";
  private IServicoDownloadProjeto mServicoDownloadProjeto = new ServicoDownloadProjeto();
  private String mIpAtual;
  private List<Central> mListaCentral;
  private Activity mActivity;
  private SUsuario mUsuario;
  private AtomicBoolean mEstaTestando;
  private AtomicBoolean mCancelar;
  private ProjetoCentral mProjetoCentral;
  private IProcuraNovaCentralListener mListener;
  /**
   * True only after conectouNovaCentral was delivered, and reported through finalizouProcura.
   */
  private boolean mEncontrouNovaCentral;
  private int mPortaAtual;

  /* Avisa o cliente do resultado da procura */
  public interface IProcuraNovaCentralListener
  {
    void conectouNovaCentral(INETCentral inetCentral);
    void finalizouProcura(boolean encontrouNovaCentral);
  }

  private boolean mForceLocalConnection;

  /** Construtor da procura por uma nova central
   * @param projetoCentral Projeto central atual
   * @param usuario Usuário que está conectando
   * @param activity {@link Activity} usada para verificar a conexão e obter o WifiManager
   * @param listener Listener para conectar com a nova central
   * @param ipAtual IP atual da central
   * @param porta Porta atual da central
   * @param forceLocalConnection Indica se a conexão deve ser forçada pelo IP local
   */
  public ProcurarNovaCentralDHCPTask(ProjetoCentral projetoCentral, SUsuario usuario, Activity activity, IProcuraNovaCentralListener listener, String ipAtual, int porta, boolean forceLocalConnection)
  {
    mEstaTestando = new AtomicBoolean(false);
    mCancelar = new AtomicBoolean(false);
    mProjetoCentral = projetoCentral;
    mUsuario = usuario;
    mActivity = activity;
    mListener = listener;
    mIpAtual = ipAtual;
    mPortaAtual = porta;
    mEncontrouNovaCentral = false;
    mForceLocalConnection = forceLocalConnection;
  }

  /** Indica se está testando */
  public boolean isEstaTestando()
  {
    return mEstaTestando.get();
  }

  /** Cancela a thread */
  public void cancelar()
  {
    mCancelar.set(true);
  }

  /** Inicia a thread */
  public void iniciar()
  {
    // Set before start so isEstaTestando is already true when iniciar returns. A Thread can be
    // started only once, so iniciar works once per instance.
    mEstaTestando.set(true);
    start();
  }

  @Override
  public void run()
  {
    escreverLogUsuario("LOG7", "iniciou thread");

    // Without an activity no search is made, but finalizouProcura(false) is still called.
    if (mActivity != null)
    {
      //Se não estiver na rede wifi então nem tenta descobrir outras Centrais
      if (Suporte.getInstancia().getTipoConexao(mActivity) == TIPO_CONEXAO.WIFI)
      {
        // Inicia a descoberta de centrais
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        escreverLogUsuario("LOG8", "iniciou discovery");

        mServicoDownloadProjeto.iniciarDiscovery(wifiManager, false);

        // Each pass sleeps 100 ms. integrator counts down only after the first list update or
        // after tentativas runs out. Without a list that takes about 40 s (400 passes), then 25
        // more passes, about 2.5 s. RECONECTANDO restarts the 400.
        int integrator = 25;
        boolean mRecebeuListaCentral = false;
        int tentativas = 400;

        // Espera testar as centrais
        espera:
        while ( integrator > 0 && !mCancelar.get() && !naoEstaNoWifi() )
        {
          Queue<ESTADO_NETDISCOVERY> estados = mServicoDownloadProjeto.getEstadoNetDiscorey();

          if (estados != null && estados.size() > 0)
          {
            // At most one discovery state is consumed per pass.
            ESTADO_NETDISCOVERY estado = estados.poll();

            if (estado != null)
            {
              switch (estado)
              {
                case ATUALIZOU_LISTA:
                {
                  if (!mRecebeuListaCentral)
                  {
                    integrator = 25;
                    mRecebeuListaCentral = true;
                  }
                  break;
                }
                case RECONECTANDO:
                {
                  tentativas = 400;
                  break;
                }
                case NENHUMA_CENTRAL_ENCONTRADA:
                {
                  // Ends the wait at once. The list is still read below.
                  break espera;
                }
                default:
                  break;
              }
            }
          }

          if (mRecebeuListaCentral || tentativas <= 0)
          {
            integrator--;
          }

          tentativas--;
          sleepThread(100);
        }

        escreverLogUsuario("LOG9", "finalizou discovery");

        // Read even after cancellation. It stays null when the device was not on Wi-Fi at the
        // start.
        mListaCentral = mServicoDownloadProjeto.getListaCentral();

        // Desliga a descoberta de centrais
        mServicoDownloadProjeto.desligarNetDiscovery();
      }

      if (mListaCentral != null)
      {
        if (!mCancelar.get() && !naoEstaNoWifi())
        {
          tentarConectarComAlgumaCentral();
        }
      }
    }

    escreverLogUsuario("LOG10", "finalizou thread");
    mEstaTestando.set(false);

    // Reached on every path through run, including after conectouNovaCentral.
    if ( mListener != null )
      mListener.finalizouProcura(mEncontrouNovaCentral);
  }

  private void tentarConectarComAlgumaCentral()
  {
    if (mListaCentral == null)
    {
      return;
    }

    // Tenta conectar com alguma central da lista
    for (Central central : mListaCentral)
    {
      if (!mCancelar.get() && !naoEstaNoWifi())
      {
        // Ignora a central que já está no IP e porta atuais
        if (central.getIpCentral() != null && central.getIpCentral().equals(mIpAtual)
            && mPortaAtual == Integer.parseInt(System.getProperty("embrace.central.port", "25999")))
        {
          continue;
        }

        final INETCentral inet = new NETCentral();

        escreverLogUsuario("LOG11", "conectou na central");

        central.setForceIp(mForceLocalConnection);

        inet.conectarProjetoComCentralParaBuscaNovaCentralDHCP(central, mProjetoCentral, mUsuario);

        // Aguarda enquanto não obtenha nenhum resposta do
        // servidor Central
        boolean terminou = false;

        // Waits with no time limit until a reply arrives, the search is cancelled, or Wi-Fi is
        // lost.
        while (!terminou)
        {
          if (!mCancelar.get() && !naoEstaNoWifi())
          {
            final Queue<RESPOSTA_CENTRAL> respostas = inet.getRespostaCentral();

            if (respostas.size() > 0)
            {
              RESPOSTA_CENTRAL resposta = respostas.poll();

              if (resposta != null)
              {
                switch (resposta)
                {
                  case RECEBEU_INFORMACOES_CENTRAL:
                  {
                    escreverLogUsuario("LOG12", "recebeu informacoes ac1");

                    // Só avisa o listener se não foi cancelado e ainda está no wifi
                    if (!mCancelar.get())
                    {
                      if (!naoEstaNoWifi())
                      {
                        // Cleared before the listener runs, so the listener sees the search as
                        // finished. inet stays connected and is handed to the listener.
                        mEstaTestando.set(false);

                        if (mListener != null)
                        {
                          mListener.conectouNovaCentral(inet);
                        }

                        mEncontrouNovaCentral = true;

                        return;
                      }
                    }
                    // If cancelled or off Wi-Fi here, the next pass of the loop disconnects.
                    break;
                  }
                  case CENTRAL_DESCONECTADA:
                  {
                    escreverLogUsuario("LOG13", "falhou");
                    //Marca como finalizado, desconecta e procura outra conexão que seja válida
                    terminou = true;
                    // Disconnects and moves on to the next central in the list.
                    inet.desconectar();
                    break;
                  }
                }
              }
            }
            else
            {
              sleepThread(10);
            }
          }
          else
          {
            inet.desconectar();
            break;
          }
        }

      }
      else
      {
        break;
      }
    }
  }

  private void sleepThread(int milisegundos)
  {
    try
    {
      Thread.sleep(milisegundos);
    }
    catch ( InterruptedException e )
    {
      e.printStackTrace();
    }
  }

  private void escreverLogUsuario(String codigo, String mensagem)
  {
    LogController.getInstance().escreverLog(codigo, ProcurarNovaCentralDHCPTask.class, "Procurar DHCP : " + mensagem);
  }

  private boolean naoEstaNoWifi()
  {
    // Uses the overload without a context, unlike the first check in run.
    return Suporte.getInstancia().getTipoConexao() != TIPO_CONEXAO.WIFI;
  }
}
