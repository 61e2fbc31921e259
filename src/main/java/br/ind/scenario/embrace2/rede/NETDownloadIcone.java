/*
 * Downloads an icon archive on a new background thread and saves it as temp.zip in the temporary
 * icon folder. It then hands that file to DAOSistema for the given type and calls fimDownload.
 * When the status is not 200 or an exception occurs, nothing is reported and the error is only
 * printed.
 */
package br.ind.scenario.embrace2.rede;

import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.suporte.Constantes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NETDownloadIcone {

    public void download(String url, TIPO_ARQUIVO_ICONE tipo, IDownloadIcones iDownloadIcones) {
        new Thread(() -> {
            try {
                URL downloadUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.connect();
                // The status is checked on this connection, while the bytes are read through a
                // second request opened by openStream.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    new File(Constantes.CONST_DIRETORIO_ICONES_TEMP).mkdirs();
                    try (InputStream inputStream = new BufferedInputStream(downloadUrl.openStream());
                         OutputStream outputStream = new FileOutputStream(Constantes.CONST_DIRETORIO_ICONES_TEMP + "/temp.zip")) {
                    byte[] buffer = new byte[65535];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    // Saving and the callback run while the file streams are still open.
                    DAOSistema.getInstance().salvarIconesTipoDispositivo(new File(Constantes.CONST_DIRETORIO_ICONES_TEMP + "/temp.zip"), tipo);
                    iDownloadIcones.fimDownload(tipo);
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
