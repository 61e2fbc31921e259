/*
 * Stand-in for the web servers that publish the TV guide's files, which the app downloads when it
 * reaches the central through the cloud's relay (servico/GerenciadorProjeto.downloadGuiaTvViaCloud
 * with servico/DownloadFileManager): URLs.zip (the URL list, URLs.plist) and the files that list
 * names. It replaces those servers for runs and tests: an HTTPS server on 127.0.0.1 (the app turns
 * every "http:" it fetches into "https:") answering GET /{name} with the file it was given under
 * that name, 404 for any other. Its certificate is made at start for 127.0.0.1 (with the JDK's
 * keytool); trust() is what a phone that trusts it uses. Its port is a start argument (0 = any free
 * port).
 */
package br.ind.scenario.embrace2.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class GuideFiles implements Closeable {

    private static final char[] SENHA = "guiatv".toCharArray();

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private KeyStore keyStore;
    private HttpsServer https;
    private ExecutorService executor;

    /** The file served at /{name}. */
    public GuideFiles file(String name, byte[] content) {
        files.put(name, content.clone());
        return this;
    }

    public GuideFiles start(int port) throws Exception {
        keyStore = certificado();
        KeyManagerFactory chaves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        chaves.init(keyStore, SENHA);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(chaves.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::atender);
        executor = Executors.newCachedThreadPool();
        https.setExecutor(executor);
        https.start();
        return this;
    }

    /** The address of a file, as a URL list names it. */
    public String url(String name) {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/" + name;
    }

    /** A TLS context trusting this server's certificate (and no other). */
    public SSLContext trust() throws Exception {
        KeyStore certificados = KeyStore.getInstance(KeyStore.getDefaultType());
        certificados.load(null, null);
        certificados.setCertificateEntry("guiatv", keyStore.getCertificate("guiatv"));
        TrustManagerFactory confia = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        confia.init(certificados);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, confia.getTrustManagers(), null);
        return tls;
    }

    /** The names asked for, in order. */
    public List<String> requested() {
        return requested;
    }

    @Override
    public void close() {
        if (https != null) {
            https.stop(0);
            executor.shutdownNow();
        }
    }

    private void atender(HttpExchange exchange) throws IOException {
        try (OutputStream saida = exchange.getResponseBody()) {
            String nome = exchange.getRequestURI().getPath().substring(1);
            requested.add(nome);
            byte[] conteudo = exchange.getRequestMethod().equals("GET") ? files.get(nome) : null;
            if (conteudo == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, conteudo.length);
            saida.write(conteudo);
        }
    }

    /** A key pair and a certificate for 127.0.0.1, made by the JDK's keytool. */
    private static KeyStore certificado() throws Exception {
        File arquivo = File.createTempFile("guidefiles", ".p12");
        arquivo.delete();
        try {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process processo = new ProcessBuilder(keytool, "-genkeypair", "-alias", "guiatv", "-keyalg", "EC",
                    "-groupname", "secp256r1", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", arquivo.getPath(), "-storepass", new String(SENHA),
                    "-keypass", new String(SENHA)).redirectErrorStream(true).start();
            byte[] saida = processo.getInputStream().readAllBytes();
            if (processo.waitFor() != 0) {
                throw new IOException("keytool: " + new String(saida));
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream entrada = new FileInputStream(arquivo)) {
                keyStore.load(entrada, SENHA);
            }
            return keyStore;
        } finally {
            Files.deleteIfExists(arquivo.toPath());
        }
    }
}
