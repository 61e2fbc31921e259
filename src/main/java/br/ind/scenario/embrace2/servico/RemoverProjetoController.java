/*
 * Removes pending projects from the cloud store on a background worker thread. The worker reads
 * the pending list. For each project whose cloud removal succeeds, it deletes the pending record
 * and drops the project from the list. The first failure stops the loop, leaving the rest pending
 * for a later call.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.ProjetoParaRemover;
import br.ind.scenario.embrace2.objetos.SCloudScenario;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @brief Controla a remoção de projetos do SCloudScenario
 */
public class RemoverProjetoController
{
  private AtomicReference<ThreadRemoverProjeto> mThreadRemoverProjeto;

  public RemoverProjetoController()
  {
    mThreadRemoverProjeto = new AtomicReference<>(null);
  }

  public synchronized void removerProjetos()
  {
    // While the previous worker is still running, the call returns at once; synchronized stops two
    // callers from both passing this check.
    if (mThreadRemoverProjeto.get() != null)
      if (mThreadRemoverProjeto.get().estaRodando.get())
        return;

    mThreadRemoverProjeto.set(new ThreadRemoverProjeto());
    mThreadRemoverProjeto.get().start();
  }

  public class ThreadRemoverProjeto extends Thread
  {
    private AtomicBoolean estaRodando;

    public ThreadRemoverProjeto()
    {
      estaRodando = new AtomicBoolean(true);
    }

    @Override
    public void run()
    {
      try
      {
      List<ProjetoParaRemover> lista = GerenciadorSistema.getInstancia().lerProjetosParaRemover();

      Iterator<ProjetoParaRemover> iterator = lista.iterator();

      while (iterator.hasNext())
      {
        ProjetoParaRemover projeto = iterator.next();

        if (SCloudScenario.getInstance().removerProjeto(projeto, lista, projeto.getBancoDados()))
        {
          GerenciadorSistema.getInstancia().deletarProjetoParaRemover(projeto);

          iterator.remove();
        }
        else
          break;
      }

      }
      finally
      {
        // Cleared in finally so a later call can start a new worker even when removal throws.
        estaRodando.set(false);
      }
    }
  }
}
