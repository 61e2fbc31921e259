/*
 * Writes two plain-text logs. The project log goes under the active project's folder and is also
 * echoed to logcat; the application log lives at a fixed path and can be read, checked for and
 * deleted. Before each write, a log of 5 MB or more is trimmed by dropping its oldest lines, then
 * a timestamped line is appended.
 */
package br.ind.scenario.embrace2.suporte;

import br.ind.scenario.embrace2.objetos.SProject;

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
import java.util.List;
import java.util.Locale;

public final class Log {
    /**
     * Threshold in megabytes; file lengths are converted from bytes before they are compared with
     * it.
     */
    private static final float TAMANHO_LOG = 5;
    /**
     * limparLog's loop runs from 0 to this value inclusive, so one trim removes 2001 lines, not
     * 2000.
     */
    private static final int QUANTIDADE_LIMPEZA_LINHAS = 2000;

    /**
     * The message goes to logcat, tagged with the log type, even when no project is active and the
     * file write is skipped.
     */
    public static void escreveNoArquivo(TIPO_LOG log, final String mensagem) {
        escreveNoConsole(log.toString(), mensagem);
        escreverNoLog(mensagem);
    }

    private static void escreveNoConsole(final String tag, final String mensagem) {
        android.util.Log.d(tag, mensagem);
    }

    /**
     * Returns without writing when there is no active project.
     */
    private static void escreverNoLog(final String message) {
        SProject p = Suporte.getInstancia().getProjetoAtivo();
        if (p == null) {
            return;
        }
        // The path is plain string concatenation, so getLocalProjeto() decides whether a separator
        // comes before "./Log".
        File f = new File(p.getLocalProjeto() + "./Log/log.txt");
        // Converts bytes to MB; for example, 5,242,880 bytes becomes 5.0 and triggers a trim.
        Float tamanho = (float) f.length();
        tamanho = tamanho / 1024 / 1024;
        if (tamanho >= TAMANHO_LOG) {
            limparLog(f);
        }
        Date date = new Date();
        // kk is the 1–24 hour of day, so midnight prints as 24, unlike the HH pattern used in the
        // application log.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault());
        final String dataString = sdf.format(date);
        try {
            if (!f.exists()) {
                File diretorio = new File(p.getLocalProjeto() + "./Log/");
                if (!diretorio.exists()) {
                    diretorio.mkdirs();
                }
                boolean resultado = f.createNewFile();
                if (!resultado) {
                    android.util.Log.e("Erro", "Não conseguiu criar arquivo");
                }
            }
            FileWriter logfileWriter = new FileWriter(f, true);
            PrintWriter logprintWriter = new PrintWriter(logfileWriter);
            logprintWriter.println(dataString + " = " + message);
            logprintWriter.flush();
            logprintWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file into memory, drops up to 2001 lines from the top and rewrites the rest.
     * A file with fewer lines ends up empty, because the isEmpty check stops the removals early.
     */
    private static void limparLog(final File f) {
        BufferedReader br;
        String linha;
        List<String> lista = new ArrayList<>();
        try {
            br = new BufferedReader(new FileReader(f));
            while ((linha = br.readLine()) != null) {
                lista.add(linha);
            }
            br.close();
            // Remove as linhas mais antigas do início do arquivo
            for (int i = 0; i <= QUANTIDADE_LIMPEZA_LINHAS; i++) {
                if (!lista.isEmpty()) {
                    lista.remove(0);
                }
            }
            PrintWriter novoLog = new PrintWriter(new FileWriter(f));
            for (final String s : lista) {
                novoLog.println(s);
            }
            novoLog.close();
            lista.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or reading fails. An empty file gives a list with one
     * empty string, because "".split("\n") yields [""].
     */
    public static List<String> lerLogAplicativo() {
        BufferedReader br;
        String linha;
        String passados = "";
        File f = new File(Constantes.CONST_ARQUIVO_LOG_APLICATIVO);
        try {
            if (f.exists()) {
                br = new BufferedReader(new FileReader(f));
                while ((linha = br.readLine()) != null) {
                    passados += linha + "\n";
                }
                br.close();
                return new ArrayList<>(Arrays.asList(passados.split("\n")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void limparLogAplicativo() {
        File f = new File(Constantes.CONST_ARQUIVO_LOG_APLICATIVO);
        if (f.exists()) {
            f.delete();
        }
    }

    public static boolean existeLogAplicativo() {
        File f = new File(Constantes.CONST_ARQUIVO_LOG_APLICATIVO);
        return f.exists();
    }

    /**
     * Método usado para escrever uma mensagem no log do aplicativo.
     *
     * @param mensagem    Mensagem a ser registrada
     */
    public static synchronized void escreverNoLogAplicativo(final String mensagem) {
        // mkdir creates only the last folder level, so this relies on the parent folder already
        // existing. The method is synchronized, so concurrent calls cannot interleave the size
        // check, trim and append.
        final File diretorio = new File(Constantes.CONST_PASTA_LOG_APLICATIVO);
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }

        File f = new File(Constantes.CONST_ARQUIVO_LOG_APLICATIVO);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Same 5 MB check as the project log. The trim happens before this message is appended, so
        // the new line always survives.
        Float tamanho = (float) f.length();
        tamanho = tamanho / 1024 / 1024;
        if (tamanho >= TAMANHO_LOG) {
            limparLog(f);
        }
        Date date = new Date();
        // The pattern HH is the 0–23 hour, so 13:05 and 01:05 print distinctly.
        // Milliseconds are included.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault());
        final String dataString = sdf.format(date);
        try {
            FileWriter logfileWriter = new FileWriter(f, true);
            PrintWriter logprintWriter = new PrintWriter(logfileWriter);
            logprintWriter.println(dataString + " - " + mensagem);
            logprintWriter.flush();
            logprintWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
