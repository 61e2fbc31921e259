/*
 * Singleton that downloads one file by trying a list of URLs in turn on a background thread, after
 * rewriting http to https. The first URL that answers 200 with a positive length is streamed to
 * the given path and reported to the listener with its index. When every URL has failed on each of
 * the allowed rounds, falhou is called. All progress state lives in instance fields, and each call
 * to realizarDownload resets them.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;
import br.ind.scenario.embrace2.suporte.Constantes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadFileManager {
    private static DownloadFileManager mDownloadFileManager;
    private List<String> mUrls;
    /**
     * mTentativaAtual counts completed rounds over the URL list. mTentativas caps them.
     */
    private int mTentativaAtual, mTentativas;
    /**
     * Index of the next URL to try.
     */
    private int mUrlAtual;
    private String mPathTemp;
    private ARQUIVO_DOWNLOAD mTipoArquivo;

    public interface DownloadFileListener
    {
        void downloadComSucesso(String pathArquivoFinal,ARQUIVO_DOWNLOAD pTipoArquivo, int urlIndice);
        void falhou();
    }

    private DownloadFileListener mDownloadFileListener;

    public static DownloadFileManager getInstance()
    {
        if(mDownloadFileManager == null)
            mDownloadFileManager = new DownloadFileManager();

        return mDownloadFileManager;
    }

    public void realizarDownload(List<String> urls, int tentativas, String pathTemp,ARQUIVO_DOWNLOAD pTipoArquivo)
    {
        this.mUrls =  urls;
        this.mTentativas = tentativas;
        this.mTentativaAtual = 0;
        this.mUrlAtual = 0;

        this.mPathTemp = pathTemp;
        this.mTipoArquivo=pTipoArquivo;
        new Thread()
        {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /**
     * Each failure calls this method again, so the stack grows by one frame per failed URL.
     * synchronized is reentrant, so the recursion does not block itself.
     */
    private synchronized void download()
    {
        try
        {
            // A null or empty list ends silently, and neither listener callback is called.
            if(mUrls == null || mUrls.size() <= 0)
                return;


            // Example with 3 URLs and 2 rounds: after index 2 it wraps to 0 and counts round 1.
            // After the second pass the count reaches 2 and falhou is called, after 6 requests.
            // With 0 rounds, falhou is called before any request.
            if (mUrlAtual > mUrls.size()-1) {
                mTentativaAtual++;
                mUrlAtual = 0;
            }

            if(mTentativaAtual >= mTentativas) {
                if (mDownloadFileListener != null)
                    mDownloadFileListener.falhou();

                return;
            }

            // String.replace rewrites every "http:" in the URL. The index advances before the
            // request, so the success callback reports mUrlAtual-1.
            String url = mUrls.get(mUrlAtual).replace("http:","https:");
            mUrlAtual++;

            URL urlDLD = new URL(url);

            HttpURLConnection urlConnection = (HttpURLConnection) urlDLD.openConnection();
            urlConnection.connect();
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                // An unknown length (-1) or zero length counts as failure, and the next URL is
                // tried.
                if(urlConnection.getContentLength() > 0)
                {
                    File pasta = new File(Constantes.CONST_PASTA_TEMPORARIA);
                    if (!pasta.exists())
                        pasta.mkdirs();

                    // Clears the fixed temporary file. The download itself goes to mPathTemp.
                    File f = new File(Constantes.CONST_PASTA_TEMPORARIA + Constantes.CONST_ARQUIVO_TEMPORARIO);
                    if (f.exists())
                        f.delete();

                    // try-with-resources closes both streams, and the finally block then
                    // disconnects.
                    try (InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                         OutputStream output = new FileOutputStream(mPathTemp)) {
                        byte data[] = new byte[4096];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        urlConnection.disconnect();
                    }

                    if (mDownloadFileListener != null)
                        mDownloadFileListener.downloadComSucesso(mPathTemp,mTipoArquivo,mUrlAtual-1);
                }
                else
                    download();
            } else {
                download();
            }
        }
        catch (Exception ex)
        {
            // Any exception is logged and the next URL is tried.
            ex.printStackTrace();
            download();
        }
    }

    private DownloadFileManager()
    {
        super();
    }

    public void setDownloadFileListener(DownloadFileListener pDownloadFileListener)
    {
        mDownloadFileListener = pDownloadFileListener;
    }
}
