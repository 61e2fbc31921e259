/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of a music integration (a streaming service behind one audio and
 * video device of a generated project): the app talks to it through packet 77, [device 4][...], and
 * it answers with JSON templates, 77 [device 4][feature 2][length 3][template type 2][JSON], built
 * from the library, presets, players and accounts a run or a test gives it. Its commands are its
 * own texts ("PLAY;", "PLAYLIST:1;"...), handed to the app Base64-encoded inside the templates; a
 * command may be followed by [length 3][JSON] or by the typed PIN.
 *
 * - a connect request ([device] alone) gets the device information (10) holding the navigation
 *   (4): the playing tab (the player, 5), playlists, search and presets, requested by their feature
 *   number ([device][feature 2]) as image lists (7), search results (9) and presets (15);
 * - a playlist opens its tracks (8); a track, a preset or a search result plays; the player's
 *   commands play, pause, skip, shuffle, repeat and seek; its mirror command (polled) gets the
 *   playing state (6), covers as URLs of its own HTTP server on 127.0.0.1, which draws each cover
 *   as a square of the colour in its address; the player's preset button lists the slots to save
 *   the playing playlist in (14); grouping lists the players (18), a tap groups or ungroups one;
 * - the setup: accounts (17), players of the account (2), removing the account, and adding one by
 *   e-mail and password (12), by PIN in steps (31) or by an OAuth page (1) served by its HTTP
 *   server, which sends the browser back with the tokens; a wrong password gets a message (3);
 * - a service made unavailable answers every command with a grave error (16).
 */
package br.ind.scenario.embrace2.central;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Simulates a music service for one device number: on() keeps whatever handler packet 77 already
 * had, calls it first, then hands each payload whose leading 4-byte number equals this device to
 * receber with those 4 bytes cut off, remembering the session so that every later reply from
 * enviar goes back to it. receber maps an empty rest to the device information, a 2-byte rest to a
 * tab, and anything else to the text before the first ';', which is logged (mirror polls only
 * counted), answered with an error once unavailable() is set, or else run by the synchronized
 * comando, which changes the playing state and may answer with a template. The position is not
 * ticked but recomputed from posicao plus the time since desde while playing, capped at the
 * track's duration. The constructor starts an HTTP server on a system-chosen loopback port that
 * serves the covers and the OAuth page until close().
 */
public final class MusicService implements Closeable {

    public static final int COMANDO_MUSICA = 77;

    // Template types, as the app's objetos/musica/factory numbers them.
    static final int OAUTH = 1;
    static final int LISTA_PLAYERS = 2;
    static final int MENSAGEM = 3;
    static final int NAVEGACAO = 4;
    static final int PLAYER = 5;
    static final int ESPELHO = 6;
    static final int LISTA_COM_IMAGEM = 7;
    static final int LISTA_SEM_IMAGEM = 8;
    static final int BUSCAR = 9;
    static final int INFORMACOES = 10;
    static final int LOGIN = 12;
    static final int SALVAR_PRESET = 14;
    static final int LISTA_PRESET = 15;
    static final int ERRO = 16;
    static final int LISTA_CONTAS = 17;
    static final int AGRUPAR = 18;
    static final int PIN = 31;

    // The features (tabs) of the navigation.
    public static final int TOCANDO = 1;
    public static final int PLAYLISTS = 2;
    public static final int BUSCA = 3;
    public static final int PRESETS = 4;

    /** How the service adds an account. */
    public enum Autenticacao { LOGIN, PIN, OAUTH }

    public static final class Track {
        final String nome;
        final String artista;
        final String album;
        final int duracao;
        final int capa;

        Track(String nome, String artista, String album, int duracao, int capa) {
            this.nome = nome;
            this.artista = artista;
            this.album = album;
            this.duracao = duracao;
            this.capa = capa;
        }
    }

    private static final class Playlist {
        final String nome;
        final String descricao;
        final int capa;
        final List<Track> tracks;

        Playlist(String nome, String descricao, int capa, List<Track> tracks) {
            this.nome = nome;
            this.descricao = descricao;
            this.capa = capa;
            this.tracks = tracks;
        }
    }

    private final CentralStandIn.Session[] sessao = new CentralStandIn.Session[1];
    private final int device;
    private final String nome;
    private final List<Playlist> playlists = new ArrayList<>();
    private final Integer[] presets;
    private final List<String> players = new ArrayList<>();
    private final List<Boolean> agrupados = new ArrayList<>();
    private final List<String> contas = new ArrayList<>();
    private final Map<String, String> senhas = new ConcurrentHashMap<>();
    private final List<String> commands = new ArrayList<>();
    private final List<Integer> capasServidas = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Autenticacao autenticacao = Autenticacao.LOGIN;
    private List<String> pins = new ArrayList<>();
    private int passoPin;
    private String playerDaConta;
    private volatile boolean indisponivel;
    private final java.util.concurrent.atomic.AtomicInteger espelhos = new java.util.concurrent.atomic.AtomicInteger();
    private final HttpServer http;

    // What plays.
    private int playlist = -1;
    private int track;
    private boolean tocando;
    private boolean aleatorio;
    /** The repeat mode as the app numbers it: 1 off, 2 the track, 3 the context. */
    private int repetir = 1;
    private int posicao;
    private long desde;

    private MusicService(int device, String nome, int slots) throws IOException {
        this.device = device;
        this.nome = nome;
        this.presets = new Integer[slots];
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/capa/", this::capa);
        http.createContext("/oauth", this::oauth);
        http.start();
    }

    /** Registers the service of a device on the central, beside the room devices already on it. */
    public static MusicService on(CentralStandIn central, int device, String nome, int presetSlots) throws IOException {
        MusicService service = new MusicService(device, nome, presetSlots);
        CentralStandIn.Handler anterior = central.handler(COMANDO_MUSICA);
        central.on(COMANDO_MUSICA, (session, payload) -> {
            if (anterior != null) {
                anterior.handle(session, payload);
            }
            if (payload.length >= 4 && CentralStandIn.number(payload, 0, 4) == device) {
                service.sessao[0] = session;
                service.receber(Arrays.copyOfRange(payload, 4, payload.length));
            }
        });
        return service;
    }

    public static Track track(String nome, String artista, String album, int duracaoMillis, int capa) {
        return new Track(nome, artista, album, duracaoMillis, capa);
    }

    public MusicService playlist(String nome, String descricao, int capa, Track... tracks) {
        playlists.add(new Playlist(nome, descricao, capa, Arrays.asList(tracks)));
        return this;
    }

    public MusicService player(String nome) {
        players.add(nome);
        agrupados.add(false);
        return this;
    }

    /** An account the service knows, with the password that logs it in. */
    public MusicService account(String email, String senha) {
        senhas.put(email, senha);
        return this;
    }

    /** How the next account is added; for PIN, the PIN of each step. */
    public MusicService autenticacao(Autenticacao autenticacao, String... pins) {
        this.autenticacao = autenticacao;
        this.pins = Arrays.asList(pins);
        return this;
    }

    /** The accounts added so far. */
    public List<String> accounts() {
        synchronized (contas) {
            return new ArrayList<>(contas);
        }
    }

    /** The service goes down: every command gets a grave error (16) instead of its answer. */
    public MusicService unavailable() {
        indisponivel = true;
        return this;
    }

    /** How many times the app polled the playing state. */
    public int mirrorPolls() {
        return espelhos.get();
    }

    public boolean playing() {
        return tocando;
    }

    public boolean shuffle() {
        return aleatorio;
    }

    /** The playing track's name, or null. */
    public String track() {
        return playlist < 0 ? null : playlists.get(playlist).tracks.get(track).nome;
    }

    /** The playing position, in milliseconds. */
    public synchronized int position() {
        return posicaoAgora();
    }

    /** The playlist saved in a preset slot (1 on), or null. */
    public String preset(int slot) {
        Integer p = presets[slot - 1];
        return p == null ? null : playlists.get(p).nome;
    }

    public boolean grouped(String player) {
        return agrupados.get(players.indexOf(player));
    }

    /** The player chosen for the account, or null. */
    public String accountPlayer() {
        return playerDaConta;
    }

    /** The commands the app sent, in order (the mirror polls left out). */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Whether the HTTP server has served the cover of that colour. */
    public boolean coverServed(int cor) {
        return capasServidas.contains(cor & 0xFFFFFF);
    }

    /** The address of a cover of that colour. */
    public String cover(int cor) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/capa/" + String.format("%06x", cor & 0xFFFFFF) + ".png";
    }

    public String oauthPage() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/oauth";
    }

    @Override
    public void close() {
        http.stop(0);
    }

    // region packets

    private void receber(byte[] resto) throws IOException {
        if (resto.length == 0) {
            enviar(0, INFORMACOES, informacoes());
            return;
        }
        if (resto.length == 2) {
            aba(CentralStandIn.number(resto, 0, 2));
            return;
        }
        int fim = indexOf(resto, (byte) ';');
        if (fim < 0) {
            return;
        }
        String comando = new String(resto, 0, fim, StandardCharsets.ISO_8859_1);
        byte[] extra = Arrays.copyOfRange(resto, fim + 1, resto.length);
        if (comando.equals("ESPELHO")) {
            espelhos.incrementAndGet();
        } else {
            synchronized (commands) {
                commands.add(comando);
            }
        }
        if (indisponivel) {
            JsonObject erro = new JsonObject();
            erro.addProperty("codigoErro", 503);
            erro.addProperty("nivelErro", 3);
            erro.addProperty("titulo", nome);
            erro.addProperty("descricao", "Serviço indisponível");
            erro.addProperty("botaoDeAcao", "OK");
            enviar(0, ERRO, erro);
            return;
        }
        comando(comando, extra);
    }

    private static int indexOf(byte[] bytes, byte b) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /** [length 3][JSON] after a command. */
    private static JsonObject json(byte[] extra) {
        return JsonParser.parseString(new String(extra, 3, CentralStandIn.number(extra, 0, 3), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private synchronized void comando(String comando, byte[] extra) throws IOException {
        String[] partes = comando.split(":");
        switch (partes[0]) {
            case "ESPELHO":
                enviar(TOCANDO, ESPELHO, espelho());
                break;
            case "PLAY":
                posicao = posicaoAgora();
                desde = System.currentTimeMillis();
                tocando = playlist >= 0;
                break;
            case "PAUSE":
                posicao = posicaoAgora();
                tocando = false;
                break;
            case "PROXIMA":
                tocar(playlist, (track + 1) % playlists.get(playlist).tracks.size());
                break;
            case "ANTERIOR":
                tocar(playlist, Math.max(0, track - 1));
                break;
            case "ALEATORIO":
                aleatorio = json(extra).get("modoAleatorio").getAsBoolean();
                break;
            case "REPETIR":
                repetir = json(extra).get("modoRepetir").getAsInt();
                break;
            case "POSICIONAR":
                posicao = json(extra).get("posicionarEmMili").getAsInt();
                desde = System.currentTimeMillis();
                break;
            case "PLAYLIST":
                enviar(PLAYLISTS, LISTA_SEM_IMAGEM, tracks(Integer.parseInt(partes[1])));
                break;
            case "TOCAR":
                tocar(Integer.parseInt(partes[1]), Integer.parseInt(partes[2]));
                break;
            case "BUSCAR":
                enviar(BUSCA, BUSCAR, busca(json(extra).get("consulta").getAsString()));
                break;
            case "PRESET":
                if (presets[Integer.parseInt(partes[1])] != null) {
                    tocar(presets[Integer.parseInt(partes[1])], 0);
                }
                break;
            case "SALVAR_PRESET":
                enviar(0, SALVAR_PRESET, salvarPreset());
                break;
            case "SALVAR":
                if (playlist >= 0) {
                    presets[Integer.parseInt(partes[1])] = playlist;
                }
                break;
            case "AGRUPAR":
                enviar(0, AGRUPAR, agrupar());
                break;
            case "GRUPO":
                int p = Integer.parseInt(partes[1]);
                agrupados.set(p, !agrupados.get(p));
                break;
            case "CONTAS":
                enviar(0, LISTA_CONTAS, contas());
                break;
            case "PLAYERS":
                enviar(0, LISTA_PLAYERS, playersDaConta());
                break;
            case "PLAYER":
                playerDaConta = players.get(Integer.parseInt(partes[1]));
                enviar(0, LISTA_PLAYERS, playersDaConta());
                break;
            case "REMOVER":
                synchronized (contas) {
                    contas.clear();
                }
                enviar(0, LISTA_CONTAS, contas());
                break;
            case "AUTENTICAR":
                autenticar();
                break;
            case "LOGIN":
                JsonObject login = json(extra);
                String email = login.get("usuario").getAsString();
                if (login.get("senha").getAsString().equals(senhas.get(email))) {
                    adicionarConta(email);
                } else {
                    JsonObject mensagem = new JsonObject();
                    mensagem.addProperty("titulo", nome);
                    mensagem.addProperty("descricao", "E-mail ou senha incorretos");
                    mensagem.addProperty("botaoDeAcao", "OK");
                    enviar(0, MENSAGEM, mensagem);
                }
                break;
            case "PIN":
                String pin = new String(extra, StandardCharsets.UTF_8);
                if (passoPin < pins.size() && pins.get(passoPin).equals(pin)) {
                    passoPin++;
                    if (passoPin == pins.size()) {
                        adicionarConta("PIN " + pin);
                    } else {
                        enviar(0, PIN, pin());
                    }
                }
                break;
            case "TOKEN":
                JsonObject token = json(extra);
                adicionarConta("OAuth " + token.get("tokenDeAcesso").getAsString());
                break;
            default:
                break;
        }
    }

    private void autenticar() throws IOException {
        JsonObject template = new JsonObject();
        switch (autenticacao) {
            case PIN:
                passoPin = 0;
                enviar(0, PIN, pin());
                return;
            case OAUTH:
                template.addProperty("url", oauthPage());
                template.addProperty("comandoParaSalvar", comando("TOKEN"));
                enviar(0, OAUTH, template);
                return;
            default:
                template.addProperty("comandoParaSalvar", comando("LOGIN"));
                enviar(0, LOGIN, template);
        }
    }

    private JsonObject pin() {
        JsonObject template = new JsonObject();
        template.addProperty("sendPinCommand", comando("PIN"));
        template.addProperty("step", passoPin + 1);
        template.addProperty("total", pins.size());
        return template;
    }

    private void adicionarConta(String conta) throws IOException {
        synchronized (contas) {
            contas.add(conta);
        }
        enviar(0, LISTA_CONTAS, contas());
    }

    private void aba(int funcionalidade) throws IOException {
        switch (funcionalidade) {
            case PLAYLISTS:
                enviar(PLAYLISTS, LISTA_COM_IMAGEM, listaDePlaylists());
                break;
            case BUSCA:
                enviar(BUSCA, BUSCAR, busca(""));
                break;
            case PRESETS:
                enviar(PRESETS, LISTA_PRESET, listaDePresets());
                break;
            default:
                enviar(TOCANDO, PLAYER, player());
        }
    }

    private void tocar(int p, int t) {
        playlist = p;
        track = t;
        posicao = 0;
        desde = System.currentTimeMillis();
        tocando = true;
    }

    private int posicaoAgora() {
        if (playlist < 0) {
            return 0;
        }
        int duracao = playlists.get(playlist).tracks.get(track).duracao;
        return (int) Math.min(duracao, posicao + (tocando ? System.currentTimeMillis() - desde : 0));
    }

    /** Packet 77 to the app: [device 4][feature 2][length 3][template type 2][JSON]. */
    private void enviar(int funcionalidade, int tipo, JsonObject template) {
        byte[] json = template.toString().getBytes(StandardCharsets.UTF_8);
        sessao[0].send(COMANDO_MUSICA, CentralStandIn.concat(CentralStandIn.bytes(device, 4), CentralStandIn.bytes(funcionalidade, 2),
                CentralStandIn.bytes(json.length + 2, 3), CentralStandIn.bytes(tipo, 2), json));
    }

    private static String comando(String texto) {
        return Base64.getEncoder().encodeToString((texto + ";").getBytes(StandardCharsets.ISO_8859_1));
    }

    // endregion

    // region templates

    private JsonObject informacoes() {
        JsonObject info = new JsonObject();
        boolean autenticado;
        synchronized (contas) {
            autenticado = !contas.isEmpty();
            info.addProperty("descricaoConta", autenticado ? contas.get(0) : "");
        }
        info.addProperty("estaAutenticado", autenticado);
        info.addProperty("estaAssociado", playerDaConta != null);
        info.addProperty("nomeDispositivoConta", playerDaConta != null ? playerDaConta : "");
        info.addProperty("nome", nome);
        info.addProperty("versao", "1.0");
        info.addProperty("comandoListarContas", comando("CONTAS"));
        info.addProperty("comandoAutenticar", comando("AUTENTICAR"));
        info.addProperty("comandoRemoverAutenticacao", comando("REMOVER"));
        info.addProperty("comandoListarDispostivoConta", comando("PLAYERS"));
        info.addProperty("templateId", NAVEGACAO);

        JsonObject navegacao = new JsonObject();
        navegacao.addProperty("titulo", nome);
        navegacao.addProperty("exibirAgrupar", !players.isEmpty());
        navegacao.addProperty("comandoAgrupar", comando("AGRUPAR"));
        JsonArray itens = new JsonArray();
        itens.add(aba(TOCANDO, 0, "Tocando", true, PLAYER, player()));
        itens.add(aba(PLAYLISTS, 1, "Playlists", false, LISTA_COM_IMAGEM, null));
        itens.add(aba(BUSCA, 2, "Buscar", false, BUSCAR, null));
        itens.add(aba(PRESETS, 3, "Presets", false, LISTA_PRESET, null));
        navegacao.add("itens", itens);
        info.add("template", navegacao);
        return info;
    }

    private static JsonObject aba(int funcionalidade, int index, String nome, boolean padrao, int templateId, JsonObject template) {
        JsonObject item = new JsonObject();
        item.addProperty("funcionalidadeId", funcionalidade);
        item.addProperty("index", index);
        item.addProperty("nome", nome);
        item.addProperty("padrao", padrao);
        item.addProperty("templateId", templateId);
        if (template != null) {
            item.add("template", template);
        }
        return item;
    }

    private JsonObject player() {
        JsonObject player = new JsonObject();
        player.addProperty("comandoEspelho", comando("ESPELHO"));
        String[][] controles = {{"Aleatorio", "ALEATORIO"}, {"Anterior", "ANTERIOR"}, {"Pause", "PAUSE"}, {"Play", "PLAY"},
                {"Proximo", "PROXIMA"}, {"Repetir", "REPETIR"}, {"Preset", "SALVAR_PRESET"}};
        for (String[] controle : controles) {
            player.addProperty("exibir" + controle[0], true);
            player.addProperty("comando" + controle[0], comando(controle[1]));
        }
        player.addProperty("podePosicionar", true);
        player.addProperty("comandoPosicionar", comando("POSICIONAR"));
        return player;
    }

    private synchronized JsonObject espelho() {
        JsonObject espelho = new JsonObject();
        espelho.addProperty("ativo", playlist >= 0);
        espelho.addProperty("aleatorio", aleatorio);
        espelho.addProperty("repetir", repetir);
        espelho.addProperty("tocando", tocando);
        espelho.addProperty("progresso", posicaoAgora());
        if (playlist >= 0) {
            Track t = playlists.get(playlist).tracks.get(track);
            espelho.addProperty("duracao", t.duracao);
            espelho.addProperty("nomeTrack", t.nome);
            espelho.addProperty("nomeAlbum", t.album);
            espelho.addProperty("imagemAlbumGrande", cover(t.capa));
            espelho.addProperty("imagemAlbumPequena", cover(t.capa));
            JsonArray autores = new JsonArray();
            autores.add(t.artista);
            espelho.add("autores", autores);
        }
        return espelho;
    }

    private JsonObject itemComImagem(int index, String titulo, String descricao, int capa, String comando, boolean temProximo) {
        JsonObject item = new JsonObject();
        item.addProperty("index", index);
        item.addProperty("titulo", titulo);
        item.addProperty("descricao", descricao);
        item.addProperty("imagem", cover(capa));
        item.addProperty("comando", comando(comando));
        item.addProperty("temProximo", temProximo);
        return item;
    }

    private JsonObject listaDePlaylists() {
        JsonObject lista = new JsonObject();
        lista.addProperty("titulo", "Playlists");
        lista.addProperty("abrirNaTab", true);
        lista.addProperty("totalItens", playlists.size());
        JsonArray itens = new JsonArray();
        for (int i = 0; i < playlists.size(); i++) {
            Playlist p = playlists.get(i);
            itens.add(itemComImagem(i, p.nome, p.descricao, p.capa, "PLAYLIST:" + i, true));
        }
        lista.add("itens", itens);
        return lista;
    }

    private JsonObject tracks(int p) {
        Playlist playlist = playlists.get(p);
        JsonObject lista = new JsonObject();
        lista.addProperty("titulo", playlist.nome);
        lista.addProperty("temVoltar", true);
        lista.addProperty("totalItens", playlist.tracks.size());
        JsonArray itens = new JsonArray();
        for (int i = 0; i < playlist.tracks.size(); i++) {
            Track t = playlist.tracks.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("index", i);
            item.addProperty("titulo", t.nome);
            item.addProperty("descricao", t.artista);
            item.addProperty("comando", comando("TOCAR:" + p + ":" + i));
            itens.add(item);
        }
        lista.add("itens", itens);
        return lista;
    }

    /** Search results: the tracks and playlists whose name holds the query (all of them for none). */
    private JsonObject busca(String consulta) {
        JsonObject busca = new JsonObject();
        busca.addProperty("titulo", "Buscar");
        busca.addProperty("comando", comando("BUSCAR"));
        busca.addProperty("consulta", consulta);
        String q = consulta.toLowerCase();
        JsonArray tracks = new JsonArray();
        JsonArray lists = new JsonArray();
        for (int p = 0; p < playlists.size(); p++) {
            Playlist playlist = playlists.get(p);
            if (!q.isEmpty() && playlist.nome.toLowerCase().contains(q)) {
                lists.add(itemComImagem(lists.size(), playlist.nome, playlist.descricao, playlist.capa, "PLAYLIST:" + p, true));
            }
            for (int t = 0; t < playlist.tracks.size(); t++) {
                Track track = playlist.tracks.get(t);
                if (!q.isEmpty() && track.nome.toLowerCase().contains(q)) {
                    tracks.add(itemComImagem(tracks.size(), track.nome, track.artista, track.capa, "TOCAR:" + p + ":" + t, false));
                }
            }
        }
        busca.add("itemTemplateBuscarTodasTrack", secao("Músicas", tracks));
        busca.add("itemTemplateBuscarTodasPlaylist", secao("Playlists", lists));
        return busca;
    }

    private static JsonObject secao(String titulo, JsonArray itens) {
        JsonObject secao = new JsonObject();
        secao.addProperty("titulo", titulo);
        secao.addProperty("totalItens", itens.size());
        secao.add("itens", itens);
        return secao;
    }

    private JsonObject listaDePresets() {
        JsonObject lista = new JsonObject();
        lista.addProperty("titulo", "Presets");
        JsonArray itens = new JsonArray();
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] != null) {
                Playlist p = playlists.get(presets[i]);
                itens.add(itemComImagem(i, p.nome, p.descricao, p.capa, "PRESET:" + i, false));
            }
        }
        lista.add("itens", itens);
        return lista;
    }

    private JsonObject salvarPreset() {
        JsonObject lista = new JsonObject();
        lista.addProperty("titulo", "Salvar em");
        JsonArray itens = new JsonArray();
        for (int i = 0; i < presets.length; i++) {
            Playlist p = presets[i] != null ? playlists.get(presets[i]) : null;
            JsonObject item = itemComImagem(i, p != null ? p.nome : "Vazio", p != null ? p.descricao : "", p != null ? p.capa : 0x444444,
                    "SALVAR:" + i, false);
            item.addProperty("presetCadastrado", p != null);
            itens.add(item);
        }
        lista.add("itens", itens);
        return lista;
    }

    private JsonObject agrupar() {
        JsonObject lista = new JsonObject();
        lista.addProperty("titulo", "Agrupar");
        JsonArray itens = new JsonArray();
        for (int i = 0; i < players.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("titulo", players.get(i));
            item.addProperty("comando", comando("GRUPO:" + i));
            item.addProperty("agrupado", agrupados.get(i));
            itens.add(item);
        }
        lista.add("itens", itens);
        return lista;
    }

    private JsonObject contas() {
        JsonObject lista = new JsonObject();
        JsonArray itens = new JsonArray();
        synchronized (contas) {
            for (int i = 0; i < contas.size(); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("titulo", contas.get(i));
                item.addProperty("comando", comando("CONTA:" + i));
                item.addProperty("selecionado", i == 0);
                itens.add(item);
            }
        }
        lista.add("itens", itens);
        return lista;
    }

    private JsonObject playersDaConta() {
        JsonObject lista = new JsonObject();
        JsonArray itens = new JsonArray();
        for (int i = 0; i < players.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(i));
            item.addProperty("nome", players.get(i));
            item.addProperty("comando", comando("PLAYER:" + i));
            item.addProperty("selecionado", players.get(i).equals(playerDaConta));
            itens.add(item);
        }
        lista.add("itens", itens);
        return lista;
    }

    // endregion

    // region HTTP

    /** /capa/rrggbb.png: a 64 x 64 PNG of that colour. */
    private void capa(HttpExchange exchange) throws IOException {
        String arquivo = exchange.getRequestURI().getPath().substring("/capa/".length());
        int cor = Integer.parseInt(arquivo.substring(0, 6), 16);
        capasServidas.add(cor);
        responder(exchange, 200, "image/png", png(64, cor));
    }

    /**
     * The OAuth page: GET shows the log-in form; POST with the service's e-mail and password sends
     * the browser back with the tokens in the address, as the app waits for them; else the form
     * again.
     */
    private void oauth(HttpExchange exchange) throws IOException {
        String form = "<html><body><form method=\"post\"><input name=\"email\"/><input name=\"senha\" type=\"password\"/>"
                + "<button>Entrar</button></form></body></html>";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> campos = new ConcurrentHashMap<>();
            String corpo = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String par : corpo.split("&")) {
                String[] kv = par.split("=", 2);
                if (kv.length == 2) {
                    campos.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String email = campos.getOrDefault("email", "");
            if (senhas.containsKey(email) && senhas.get(email).equals(campos.get("senha"))) {
                String token = Integer.toHexString((email + nome).hashCode());
                exchange.getResponseHeaders().add("Location", oauthPage() + "/ok?access_token=a" + token + "&refresh_token=r" + token);
                responder(exchange, 302, "text/html", new byte[0]);
                return;
            }
        }
        responder(exchange, 200, "text/html", form.getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange exchange, int status, String tipo, byte[] corpo) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", tipo);
        exchange.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(corpo);
        }
    }

    /** An RGB PNG of size x size pixels of one colour. */
    static byte[] png(int size, int cor) throws IOException {
        ByteArrayOutputStream linhas = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            linhas.write(0);
            for (int x = 0; x < size; x++) {
                linhas.write(cor >> 16);
                linhas.write(cor >> 8);
                linhas.write(cor);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(linhas.toByteArray());
        deflater.finish();
        ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            comprimido.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", CentralStandIn.concat(CentralStandIn.bytes(size, 4), CentralStandIn.bytes(size, 4), new byte[]{8, 2, 0, 0, 0}));
        chunk(png, "IDAT", comprimido.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String tipo, byte[] dados) throws IOException {
        byte[] t = tipo.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(dados);
        png.write(CentralStandIn.bytes(dados.length, 4));
        png.write(t);
        png.write(dados);
        png.write(CentralStandIn.bytes((int) crc.getValue(), 4));
    }

    // endregion
}
