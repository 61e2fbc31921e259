package br.ind.scenario.embrace2.servico;

import android.util.Log;

import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.suporte.Constantes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @brief Controla o log de usuário dentro do aplicativo
 */
public class LogController
{
  /**
   * Single shared instance, created on the first call to getInstance.
   */
  private static LogController mInstance = null;

  private AtomicReference<ThreadEscreverNoLog> mAtomicThreadEscreverNoLog;
  /**
   * Filled by escreverLog from any thread and drained only by the writer thread. parar empties it.
   */
  private LinkedBlockingQueue<LogEmbrace> mFila;
  private AtomicReference<String> mCaminho;
  /**
   * Used for the timestamp on every written line and for the name of each new log file.
   */
  private final SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.getDefault());
  /**
   * Splits an entry into code and text. lerLog keeps only what comes before the first occurrence,
   * so a line "<data> - LOG7 | texto" is returned as "<data> - LOG7 ".
   */
  private final String separadorCodigo = "|";

  private LogController()
  {
    mFila = new LinkedBlockingQueue<>();
    mAtomicThreadEscreverNoLog = new AtomicReference<>(null);
    mCaminho = new AtomicReference<>(null);
  }

  /**
   * @brief Pega a instância da classe
   * @return Instância do LogController
   */
  public static LogController getInstance()
  {
    if ( mInstance == null )
      mInstance = new LogController();

    return mInstance;
  }

  /**
   * @brief Lê o log de usuário
   * @param caminhoProjeto Caminho relativo do projeto
   * @return Lista do log de usuário
   */
  public ArrayList<String> lerLog( String caminhoProjeto ) throws IOException
  {
    // Returns an empty list when the .Log folder is missing or cannot be listed. Otherwise it
    // returns the lines of every .log file, oldest file first, except log-temp.log.
    ArrayList<String> list = new ArrayList<>();
    String caminhoLog = caminhoProjeto + Constantes.CONST_DIRETORIO_LOG;

    File directory = new File( caminhoLog );

    if ( !directory.exists())
    {
      return list;
    }

    // Only regular files are listed. The result is null when the path is not a directory or the
    // listing fails.
    File[] files = directory.listFiles(File::isFile);

    if (files == null)
    {
      return list;
    }

    // Ordena por data de modificação, das mais velhas para as mais novas
    Arrays.sort( files, (obj1, obj2) -> Long.compare(obj1.lastModified(), obj2.lastModified()) );

    for (File log : files)
    {
      // Ignora arquivos que não tenham terminação .log e caso seja o log-temp
      if ( !log.getName().contains( Constantes.CONST_ARQUIVO_LOG_EXTENCAO ) || log.getName().contains( Constantes.CONST_ARQUIVO_LOG_TEMP ) )
      {
        continue;
      }

      BufferedReader br = new BufferedReader( new FileReader( log ) );

      // Lê o conteúdo de cada log, mantendo só o trecho antes do separador
      String line;

      while ( ( line = br.readLine() ) != null )
      {
        int index = line.indexOf(separadorCodigo);

        // A line without the separator is kept whole.
        if (index < 0)
        {
          index = line.length();
        }

        list.add( line.substring(0, index) );
      }

      br.close();
    }

    return list;
  }

  /**
   * @brief Apaga os arquivos de log de usuário
   * @param caminhoProjeto Caminho relativo do projeto
   */
  public void limparLog(String caminhoProjeto)
  {
    // Se tiver escrevendo no log, não varre o diretório
    if (mAtomicThreadEscreverNoLog.get() != null)
      if (mAtomicThreadEscreverNoLog.get().estaLigado())
        return;

    // Deletes every regular file in the folder, including log-temp.log and files without the .log
    // suffix. Nothing is deleted while the writer thread is on, so the file being appended is not
    // removed.
    String caminhoLog = caminhoProjeto + Constantes.CONST_DIRETORIO_LOG;
    File directory = new File( caminhoLog );

    if ( !directory.exists())
    {
      return;
    }

    File[] files = directory.listFiles(File::isFile);

    if (files == null)
    {
      return;
    }

    for (File log : files)
    {
      if (!log.delete())
      {
        // A failed deletion is only logged, and the remaining files are still tried.
        Log.e("LogController", "Erro ao excluir a pasta de logs");
      }
    }
  }

  /**
   * @brief Cria um log temporário, mesclando todos os outros logs
   * @param caminhoProjeto Caminho relativo do projeto
   * @return Arquivo do log temporário
   */
  File criarLogTemp(String caminhoProjeto ) throws IOException
  {
    // Caminho para pasta de Log
    String caminhoPasta = caminhoProjeto + Constantes.CONST_DIRETORIO_LOG;

    // Returns null when the folder is missing, cannot be listed, or the temporary file cannot be
    // created.
    File directory = new File( caminhoPasta );

    // Se não existe o diretório, o arquivo não será criado
    if ( !directory.exists())
    {
      return null;
    }

    // Obtem a lista de arquivos de log
    File[] files = directory.listFiles(File::isFile);

    if (files == null)
    {
      return null;
    }

    // Ordena por data de modificação, das mais velhas para as mais novas
    Arrays.sort( files, (obj1, obj2) -> Long.compare(obj1.lastModified(), obj2.lastModified()) );

    // The merged file sits in the same folder it reads, so the name check below skips it and it
    // never copies itself.
    File logTemp = new File( caminhoProjeto + Constantes.CONST_DIRETORIO_LOG + File.separator + Constantes.CONST_ARQUIVO_LOG_TEMP );

    if ( !logTemp.exists() )
    {
      if ( !logTemp.createNewFile() )
      {
        return null;
      }
    }

    // Inicializa o PrintWriter de forma que ele sobrescreva o conteúdo do log-temp.log
    try ( PrintWriter out = new PrintWriter( new FileWriter( logTemp, false ) ) )
    {
      // Lê o conteúdo de todos os arquivos de log do diretório e os escreve no log-temp.log
      for (File log : files)
      {
        // Ignora arquivos que não tenham terminação .log e caso seja o log-temp
        if ( !log.getName().contains( Constantes.CONST_ARQUIVO_LOG_EXTENCAO ) || log.getName().contains( Constantes.CONST_ARQUIVO_LOG_TEMP ) )
        {
          continue;
        }

        try ( BufferedReader br = new BufferedReader( new FileReader( log ) ) )
        {
          // Lê o conteúdo de cada log e o escreve no log-temp.log
          String line;

          while ( ( line = br.readLine() ) != null )
          {
            // Lines are copied whole, including code and separator, unlike lerLog.
            out.println( line );
          }
        }
      }

      out.flush();
    }

    return logTemp;
  }

  /**
   * @brief Inicia o log de usuário
   * @param projeto Projeto em cuja pasta o log será escrito
   */
  public synchronized void iniciar(SProject projeto)
  {
    // Stops the previous writer and discards its queued entries before the path is switched to the
    // new project.
    parar();
    // Set before the new thread starts, because the thread reads it when it opens its first file.
    mCaminho.set(projeto.getLocalProjeto() + Constantes.CONST_DIRETORIO_LOG);

    mAtomicThreadEscreverNoLog.set(new ThreadEscreverNoLog());
    mAtomicThreadEscreverNoLog.get().start();
  }

  /**
   * @brief Para a escrita do log de usuário
   */
  public synchronized void parar()
  {
    // Queued but unwritten entries are discarded. The thread stops after its current pass, not at
    // once.
    mFila.clear();
    if (mAtomicThreadEscreverNoLog.get() != null)
      if (mAtomicThreadEscreverNoLog.get().estaLigado())
        mAtomicThreadEscreverNoLog.get().parar();
  }

  /**
   * @brief Escreve uma linha no log de usuário
   * @param codigo Código a ser atribuído
   * @param texto Mensagem a ser escrita
   */
  private void escreverLog(String codigo, String texto)
  {
    // Entries are silently dropped while no writer is on, so nothing is kept before iniciar or
    // after parar. Code "LOG7" and text "x" are queued as "LOG7 | x".
    if (mAtomicThreadEscreverNoLog.get() != null)
      if (mAtomicThreadEscreverNoLog.get().estaLigado())
        mFila.add(new LogEmbrace(codigo + " " + separadorCodigo + " " + texto, new Date()));
  }

  /**
   * @brief Escreve uma linha no log com o nome da classe atribuído ao texto
   * @param codigo Código a ser atribuído
   * @param classe Classe dona da mensagem de log
   * @param texto Mensagem a ser escrita
   */
  public void escreverLog(String codigo, Class classe, String texto)
  {
    // The text becomes "<full class name> - texto", so classe must not be null.
    escreverLog(codigo, classe.getName() + " - " + texto);
  }

  private class ThreadEscreverNoLog extends Thread
  {
    private AtomicBoolean mLigado = new AtomicBoolean(true);
    /**
     * Pause in milliseconds between passes once the queue is empty.
     */
    private AtomicInteger mSleepDaThread = new AtomicInteger(50);

    ThreadEscreverNoLog() { }

    @Override
    public void run()
    {
      File atualFile = null;
      PrintWriter out = null;

      try
      {
        escrita:
        while (mLigado.get())
        {
          while (mLigado.get() && mFila.size() > 0)
          {
            // The first entry opens the most recently modified file in the folder for appending,
            // or creates one. The folder is created if missing, and any failure here ends the
            // thread.
            if (atualFile == null)
            {
              File directory = new File(mCaminho.get());

              if (!directory.exists())
                if (!directory.mkdir())
                  break escrita;

              // Se não encontrar o último arquivo, cria um novo
              atualFile = getUltimoArquivo(mCaminho.get());

              if (atualFile == null)
                atualFile = criarArquivo();


              if (atualFile == null)
                break escrita;

              out = new PrintWriter(new FileWriter(atualFile, true));
            }
            else if (atualFile.length() > 204800 + 5120) // 200 kb + 5 kb
            {
              // Rotates once the file exceeds 209920 bytes (200 KB + 5 KB). The size is checked
              // before each write, so a file can end one line past that limit.
              out.close();
              atualFile = criarArquivo();

              File directory = new File(mCaminho.get());

              // The count includes log-temp.log and the file just created. When it exceeds 5, the
              // file with the oldest modification time is deleted.
              if (directory.listFiles(File::isFile).length > 5)
                apagarUltimoArquivo(mCaminho.get());

              if (atualFile == null)
                break escrita;

              out = new PrintWriter(new FileWriter(atualFile, true));
            }

            // poll can return null if parar cleared the queue after the size check, and escrever
            // ignores null.
            escrever(mFila.poll(), out);
          }

          try
          {
            // An interrupt does not stop the thread. Only mLigado does.
            Thread.sleep(mSleepDaThread.get());
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
      }
      catch (Throwable e)
      {
        // Any error ends the writer, and escreverLog then drops entries until iniciar is called
        // again.
        e.printStackTrace();
      }

      mLigado.set(false);

      if (out != null)
        out.close();
    }

    boolean estaLigado()
    {
      return mLigado.get();
    }

    void parar()
    {
      mLigado.set(false);
    }

    private void escrever(LogEmbrace mensagem, PrintWriter out)
    {
      if (mensagem == null)
        return;

      out.println(formato.format(mensagem.data) + " - " + mensagem.texto);
      out.flush();
    }

    File getUltimoArquivo(String caminho)
    {
      // Picks the file with the latest lastModified. It returns null when the folder is empty or
      // cannot be listed, because the exception is swallowed.
      File arquivoMaisRecente = null;

      try
      {
        File directory = new File(caminho);
        File[] files = directory.listFiles(f -> f.isFile() && !f.getName().contains(Constantes.CONST_ARQUIVO_LOG_TEMP));

        arquivoMaisRecente = files[0];

        long maiorData = arquivoMaisRecente.lastModified();

        for (File arq : files)
        {
          long dataDele = arq.lastModified();

          if (dataDele > maiorData)
          {
            arquivoMaisRecente = arq;
            maiorData = arquivoMaisRecente.lastModified();
          }
        }
      }
      catch (Throwable e)
      {

      }

      return arquivoMaisRecente;
    }

    void apagarUltimoArquivo(String caminho)
    {
      // Deletes the file with the smallest lastModified. Nothing happens when the folder is empty
      // or cannot be listed.
      File arquivoMaisAntigo = null;

      try
      {
        File directory = new File(caminho);
        File[] files = directory.listFiles(File::isFile);

        arquivoMaisAntigo = files[0];

        long menorData = arquivoMaisAntigo.lastModified();

        for (File arq : files)
        {
          long dataDele = arq.lastModified();

          if (dataDele < menorData)
          {
            arquivoMaisAntigo = arq;
            menorData = arquivoMaisAntigo.lastModified();
          }
        }
      }
      catch (Throwable e)
      {

      }

      if (arquivoMaisAntigo != null)
      {
        if (!arquivoMaisAntigo.delete())
        {
          Log.e("LogController", "Erro ao deletar o ultimo log");
        }
      }
    }

    File criarArquivo() throws IOException
    {
      // createNewFile returns false if the name already exists, and the caller then stops the
      // thread.
      String nome = "log" + formato.format(new Date()) + Constantes.CONST_ARQUIVO_LOG_EXTENCAO;

      File log = new File(mCaminho.get() + File.separator + nome);

      if (log.createNewFile())
        return log;

      return null;
    }
  }

  /**
   * The timestamp is taken when escreverLog is called, not when the line is written.
   */
  private class LogEmbrace
  {
    String texto;
    Date data;

    LogEmbrace(String mensagem, Date data)
    {
      this.texto = mensagem;
      this.data = data;
    }
  }
}
