/*
 * Stand-in for the cloud: the sign-in server the app calls over HTTP (objetos/SCloudScenario, its
 * answers parsed by servico/JsonUtil) and the WebSocket relay that carries the app's frames to the
 * home's central when the phone is off the central's LAN (rede/NETWebSocket). It replaces that
 * server for runs and tests: it listens on 127.0.0.1 only and computes every answer from the data it
 * is given: the accounts (email, password), the installations of each account (name, MAC, the
 * folder of project packages its central serves, the central's TCP port) and the tokens it issued.
 *
 * HTTP, as the app calls it:
 *   POST   /auth/app                              {email, password (MD5), app_id} -> {token, expire, id}
 *   GET    /usuarios/{email}/instalacoes          -> [{name, mac_address, ws, project_list: [{name, guid, image}]}]
 *   GET    /usuarios/{email}/instalacoes/{mac}    -> {name, mac_address, ws}
 *   DELETE /usuarios/{email}/instalacoes/{mac}    the installation leaves the account
 *   POST   /usuarios/{email}/esqueci-senha        a new password is mailed (recorded here)
 * The calls on an account need its token in "Authorization" and its id in "app_key"; a token that is
 * unknown, of another account or past its expiry gets 403. The WebSocket relay is WebSocketRelay.
 */
package br.ind.scenario.embrace2.cloud;

import br.ind.scenario.embrace2.central.ProjectFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudStandIn implements Closeable {

    /** An installation as the cloud knows it: the central it relays to listens on centralPort (0: not connected). */
    public static final class Installation {
        public final String name;
        public final String mac;
        final ProjectFolder projects;
        final int centralPort;

        Installation(String name, String mac, ProjectFolder projects, int centralPort) {
            this.name = name;
            this.mac = mac;
            this.projects = projects;
            this.centralPort = centralPort;
        }
    }

    static final class Account {
        final String email;
        final String passwordMd5;
        final String id;
        final List<Installation> installations = new CopyOnWriteArrayList<>();

        Account(String email, String passwordMd5, String id) {
            this.email = email;
            this.passwordMd5 = passwordMd5;
            this.id = id;
        }
    }

    static final class Token {
        final Account account;
        volatile long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** Why a token was refused. */
    enum Refusal { NONE, MISSING, INVALID, EXPIRED }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final List<String> passwordResets = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Duration tokenLifetime = Duration.ofHours(1);
    private HttpServer http;
    private ExecutorService executor;
    private WebSocketRelay relay;

    public CloudStandIn account(String email, String password) {
        accounts.put(email, new Account(email, md5(password), "app-" + (accounts.size() + 1)));
        return this;
    }

    /** Gives the account an installation whose central serves the folder and listens on centralPort (0: offline). */
    public CloudStandIn installation(String email, String name, String mac, ProjectFolder projects, int centralPort) {
        accounts.get(email).installations.add(new Installation(name, mac, projects, centralPort));
        return this;
    }

    public CloudStandIn tokenLifetime(Duration lifetime) {
        tokenLifetime = lifetime;
        return this;
    }

    /** Time passes: every token issued so far is past its expiry. */
    public void expireTokens() {
        long now = System.currentTimeMillis();
        for (Token token : tokens.values()) {
            token.expiresAt = Math.min(token.expiresAt, now - 1000);
        }
    }

    /** The installations the account holds now. */
    public List<Installation> installations(String email) {
        return new ArrayList<>(accounts.get(email).installations);
    }

    /** The emails a new password was sent to, in order. */
    public List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** Listens on 127.0.0.1: HTTP on httpPort, the WebSocket relay on wsPort; 0 = any free port. */
    public CloudStandIn start(int httpPort, int wsPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::atender);
        executor = Executors.newCachedThreadPool(corpo -> {
            Thread thread = new Thread(corpo, "cloud http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        relay = new WebSocketRelay(this).start(loopback, wsPort);
        return this;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return relay.port();
    }

    /** The base URL of the HTTP API, as the app's settings take it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    /** The relay's address as the installations give it ("ws"); the app appends /socket/app/. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + wsPort();
    }

    /** Stops listening (the cloud is out of reach); start again on the same ports to come back. */
    @Override
    public void close() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
        if (relay != null) {
            relay.close();
        }
    }

    private void atender(HttpExchange exchange) throws IOException {
        try {
            String[] partes = new URI(exchange.getRequestURI().getRawPath()).getPath().replaceAll("^/+|/+$", "").split("/");
            String metodo = exchange.getRequestMethod();
            byte[] corpo = ler(exchange.getRequestBody());
            if (partes.length == 2 && partes[0].equals("auth") && partes[1].equals("app") && metodo.equals("POST")) {
                autenticar(exchange, new JSONObject(new String(corpo, StandardCharsets.UTF_8)));
            } else if (partes.length == 3 && partes[0].equals("usuarios") && partes[2].equals("esqueci-senha") && metodo.equals("POST")) {
                if (accounts.containsKey(partes[1])) {
                    passwordResets.add(partes[1]);
                    responder(exchange, 200, new JSONObject().put("email", partes[1]).toString());
                } else {
                    responder(exchange, 404, "");
                }
            } else if (partes.length >= 3 && partes[0].equals("usuarios") && partes[2].equals("instalacoes")) {
                Account account = accounts.get(partes[1]);
                if (account == null) {
                    responder(exchange, 404, "");
                } else if (recusa(exchange.getRequestHeaders().getFirst("Authorization"),
                        exchange.getRequestHeaders().getFirst("app_key"), account) != Refusal.NONE) {
                    responder(exchange, 403, "");
                } else if (partes.length == 3 && metodo.equals("GET")) {
                    JSONArray lista = new JSONArray();
                    for (Installation installation : account.installations) {
                        lista.put(json(installation).put("project_list", projetos(installation)));
                    }
                    responder(exchange, 200, lista.toString());
                } else if (partes.length == 4) {
                    Installation installation = find(account, partes[3]);
                    if (installation == null) {
                        responder(exchange, 404, "");
                    } else if (metodo.equals("GET")) {
                        responder(exchange, 200, json(installation).toString());
                    } else if (metodo.equals("DELETE")) {
                        account.installations.remove(installation);
                        responder(exchange, 200, "");
                    } else {
                        responder(exchange, 405, "");
                    }
                } else {
                    responder(exchange, 405, "");
                }
            } else {
                responder(exchange, 404, "");
            }
        } catch (Exception e) {
            responder(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /** The password arrives as its MD5 (SuporteNET.convertPassMd5); a new token is issued on success. */
    private void autenticar(HttpExchange exchange, JSONObject entrada) throws IOException, JSONException {
        Account account = accounts.get(entrada.optString("email"));
        if (account == null || !account.passwordMd5.equals(entrada.optString("password"))) {
            responder(exchange, 401, "");
            return;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xFF));
        }
        long expira = System.currentTimeMillis() + tokenLifetime.toMillis();
        tokens.put(token.toString(), new Token(account, expira));
        // The app reads the expiry with "yyyy-MM-dd'T'HH:mm:ss" in its own time zone (rede/NETCentral).
        String expire = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(expira));
        responder(exchange, 200, new JSONObject().put("token", token.toString()).put("expire", expire)
                .put("id", account.id).toString());
    }

    /** Whether the token (and the app key, when given) may act on the account. */
    Refusal recusa(String token, String appKey, Account account) {
        if (token == null || token.isEmpty()) {
            return Refusal.MISSING;
        }
        Token emitido = tokens.get(token);
        if (emitido == null || emitido.account != account || (appKey != null && !appKey.equals(account.id))) {
            return Refusal.INVALID;
        }
        return System.currentTimeMillis() > emitido.expiresAt ? Refusal.EXPIRED : Refusal.NONE;
    }

    Account account(String email) {
        return accounts.get(email);
    }

    static Installation find(Account account, String mac) {
        for (Installation installation : account.installations) {
            if (installation.mac.equalsIgnoreCase(mac)) {
                return installation;
            }
        }
        return null;
    }

    private JSONObject json(Installation installation) throws JSONException {
        return new JSONObject().put("name", installation.name).put("mac_address", installation.mac).put("ws", wsUrl());
    }

    /** The central's projects: name, GUID and its photo (JPEG, Base64; empty without one). */
    private static JSONArray projetos(Installation installation) throws IOException, JSONException {
        JSONArray lista = new JSONArray();
        for (ProjectFolder.Project project : installation.projects.list()) {
            String imagem = project.photo() == null ? ""
                    : Base64.getEncoder().encodeToString(Files.readAllBytes(project.photo().toPath()));
            lista.put(new JSONObject().put("name", project.name).put("guid", project.guid).put("image", imagem));
        }
        return lista;
    }

    private static void responder(HttpExchange exchange, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int lidos; (lidos = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, lidos);
        }
        return bytes.toByteArray();
    }

    static String md5(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
