/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of a running designer project (visual/SVisualProjeto): it keeps
 * the state of its joins (digital, analog, text), opens a project's connection (packet 1: the
 * project's date and password are checked), takes the commands the pages send (7, 8, 9, 41) and
 * answers with the joins' new state, and pushes what a central pushes on its own (its joins, pop-up
 * messages). Every answer is computed from the packages it serves and the data a test or run gives
 * it. It registers its handlers on a CentralStandIn through on(type, handler).
 */
package br.ind.scenario.embrace2.central;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import static br.ind.scenario.embrace2.central.CentralStandIn.bytes;
import static br.ind.scenario.embrace2.central.CentralStandIn.concat;

public final class DesignerCentral {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int GUID_E_VERSAO_PROJETO = 1;
    public static final int RESPONDE_CONEXAO = 2;
    public static final int FIM_DE_ESPELHO = 3;
    public static final int DIGITAL = 7;
    public static final int ANALOGICO = 8;
    public static final int TEXTO = 9;
    public static final int SOLICITA_LISTA_PROJETOS = 4;
    public static final int ENVIA_LISTA_DE_PROJETOS = 5;
    public static final int SENHA_ACESSO = 12;
    public static final int SENHA_INCORRETA = 14;
    public static final int INFORMACOES_CENTRAL = 19;
    public static final int RECEBENDO_BYTES_ARQUIVO = 21;
    public static final int SOLICITA_EVENTOS = 23;
    public static final int ATUALIZA_EVENTOS = 24;
    public static final int FIM_RECEBIMENTO_ARQUIVO = 22;
    public static final int INFORMA_ATUALIZACAO_PROJETO = 27;
    public static final int SOLICITA_ARQUIVO = 28;
    public static final int EVENTOS = 29;
    public static final int INFORMA_ESTADO_SALVAR_ARQUIVO = 31;
    public static final int SOLICITA_EVENTOS_ASTRONOMICO = 89;
    public static final int ALTERA_EVENTOS_ASTRONOMICO = 90;
    public static final int EVENTOS_ASTRONOMICO = 91;
    public static final int DIGITOS_GUIATV = 32;
    public static final int ANALOGICO_COM_TEMPO = 20;
    public static final int MENSAGEM = 35;
    public static final int ESPELHO = 40;
    public static final int ESTA_PRESSIONADO = 41;
    public static final int AUTENTICACAO_USUARIO = 42;
    public static final int AUTENTICACAO_RESULTADO = 43;
    public static final int LISTA_USUARIOS = 44;
    public static final int RECEBIMENTO_LISTA_USUARIO = 45;
    public static final int UPLOAD_USUARIO = 46;
    public static final int FIM_UPLOAD_USUARIO = 47;
    public static final int RESPOSTA_UPLOAD = 48;
    public static final int VERSAO_USUARIO = 49;
    public static final int RESPOSTA_VERSAO_USUARIO = 50;
    public static final int CADASTRO_USUARIO = 54;
    public static final int DELETAR_USUARIO = 55;
    public static final int ENVIAR_FOTO_USUARIO = 60;
    public static final int FIM_FOTO_USUARIO = 61;
    public static final int SOLICITA_FOTO_USUARIO = 62;
    public static final int TEXTO_GRANDE = 117;

    /** Packet 2's answers. */
    private static final int CONECTADO = 1;
    private static final int ATUALIZAR_PROJETO = 2;
    /** Largest text part in a packet 117. */
    private static final int PARTE_TEXTO_GRANDE = 100;

    /**
     * One of the central's scheduled events. type: 0 once, 1 weekly, 2 monthly, 3 yearly. moment
     * (centrals from 1.15.0, which know sunrise and sunset): 0 at the time, 1 at sunrise, 2 at
     * sunset. days: Sunday to Saturday. year: two digits.
     */
    public static final class Event {
        public final int id;
        public final String name;
        public final int type;
        public final int moment;
        public final int hour;
        public final int minute;
        public final int second;
        public final int day;
        public final int month;
        public final int year;
        public final boolean[] days;
        public final boolean active;

        public Event(int id, String name, int type, int moment, int hour, int minute, int second, int day, int month, int year,
                     boolean[] days, boolean active) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.moment = moment;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.day = day;
            this.month = month;
            this.year = year;
            this.days = days.clone();
            this.active = active;
        }

        @Override
        public String toString() {
            return id + " " + name + " type " + type + " moment " + moment + " " + hour + ":" + minute + ":" + second + " "
                    + day + "/" + month + "/" + year + " " + Arrays.toString(days) + (active ? " active" : " inactive");
        }
    }

    /**
     * One of the central's users: the central keeps the MD5 of the password, never the password,
     * the projects (GUIDs) the user may open, and the user's photo.
     */
    public static final class User {
        public final String email;
        public final String name;
        public final String passwordMd5;
        public final boolean admin;
        public final boolean remoteAccess;
        public final boolean active;
        public final List<String> projects;
        public final byte[] photo;

        public User(String email, String name, String passwordMd5, boolean admin, boolean remoteAccess, boolean active,
                    List<String> projects, byte[] photo) {
            this.email = email;
            this.name = name;
            this.passwordMd5 = passwordMd5;
            this.admin = admin;
            this.remoteAccess = remoteAccess;
            this.active = active;
            this.projects = new ArrayList<>(projects);
            this.photo = photo;
        }

        /** A user as an installer registers one, with a password. */
        public static User of(String email, String name, String password, boolean admin, boolean remoteAccess, String... projects) {
            return new User(email, name, md5(password), admin, remoteAccess, true, Arrays.asList(projects), null);
        }

        @Override
        public String toString() {
            return email + " " + name + (admin ? " admin" : "") + (remoteAccess ? " remote" : "") + (active ? "" : " inactive")
                    + " " + projects + (photo != null ? " photo " + photo.length : "");
        }
    }

    /** One packet the app sent: its type and what followed the type and sequence bytes. */
    public static final class Packet {
        public final int type;
        public final byte[] payload;

        Packet(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        /** The number in payload bytes [from, from + count), big-endian. */
        public int number(int from, int count) {
            return CentralStandIn.number(payload, from, count);
        }

        @Override
        public String toString() {
            return type + " " + Arrays.toString(payload);
        }
    }

    private final CentralStandIn central;
    private final Map<Integer, Integer> digitais = new TreeMap<>();
    private final Map<Integer, Integer> analogicos = new TreeMap<>();
    private final Map<Integer, String> textos = new TreeMap<>();
    private final List<Packet> recebidos = new ArrayList<>();
    private int[] firmware = {2, 0, 0, 0};
    private String senhaProjeto;
    private volatile CentralStandIn.Session sessao;
    /** The project whose connection is open. */
    private volatile ProjectFolder.Project projetoAberto;
    /** Dates the central gave the packages the app sent it, by GUID. */
    private final Map<String, Date> datasEnviadas = new TreeMap<>();
    private ByteArrayOutputStream recebendo;
    private final List<Event> eventos = new ArrayList<>();
    private final Map<String, User> usuarios = new java.util.LinkedHashMap<>();
    /** Whose photo (60) or data (46) the bytes being received are, or null for a project's bytes (27). */
    private volatile String fotoDe;
    private volatile String dadosDe;
    /** The users' own project (a user's project in packet 5), or null. */
    private volatile String projetoDosUsuarios;
    /** Each user's data file, as the app last sent it (46). */
    private final Map<String, byte[]> dadosUsuarios = new TreeMap<>();

    private DesignerCentral(CentralStandIn central) {
        this.central = central;
    }

    /** Registers the designer project's packets on the central. */
    public static DesignerCentral on(CentralStandIn central) {
        DesignerCentral designer = new DesignerCentral(central);
        designer.handle(GUID_E_VERSAO_PROJETO, designer::abrirConexao);
        designer.handle(FIM_DE_ESPELHO, (session, payload) -> { });
        designer.handle(DIGITAL, designer::digital);
        designer.handle(ANALOGICO, designer::analogico);
        designer.handle(TEXTO, designer::texto);
        designer.handle(ESTA_PRESSIONADO, (session, payload) -> { });
        // A TV guide's channel digits [device 4][digit 1]...: the central sends them to the TV.
        designer.handle(DIGITOS_GUIATV, (session, payload) -> { });
        designer.handle(INFORMA_ATUALIZACAO_PROJETO, designer::receberProjeto);
        designer.handle(AUTENTICACAO_USUARIO, designer::autenticar);
        designer.handle(SOLICITA_LISTA_PROJETOS, designer::listarProjetos);
        designer.handle(VERSAO_USUARIO, (session, payload) -> session.send(RESPOSTA_VERSAO_USUARIO, new byte[]{1}));
        designer.handle(LISTA_USUARIOS, (session, payload) -> session.send(RECEBIMENTO_LISTA_USUARIO, designer.usuariosBytes()));
        designer.handle(CADASTRO_USUARIO, designer::cadastrar);
        designer.handle(DELETAR_USUARIO, (session, payload) -> designer.deletar(new String(payload, 1, payload[0] & 0xFF, StandardCharsets.ISO_8859_1)));
        designer.handle(ENVIAR_FOTO_USUARIO, designer::receberFoto);
        designer.handle(UPLOAD_USUARIO, designer::receberDadosUsuario);
        designer.handle(FIM_UPLOAD_USUARIO, designer::gravarDadosUsuario);
        designer.handle(FIM_FOTO_USUARIO, designer::gravarFoto);
        designer.handle(SOLICITA_FOTO_USUARIO, designer::enviarFoto);
        designer.handle(SOLICITA_EVENTOS, (session, payload) -> session.send(EVENTOS, designer.eventosBytes(false)));
        designer.handle(SOLICITA_EVENTOS_ASTRONOMICO, (session, payload) -> session.send(EVENTOS_ASTRONOMICO, designer.eventosBytes(true)));
        designer.handle(ATUALIZA_EVENTOS, (session, payload) -> designer.lerEventos(payload, false));
        designer.handle(ALTERA_EVENTOS_ASTRONOMICO, (session, payload) -> designer.lerEventos(payload, true));
        designer.handle(RECEBENDO_BYTES_ARQUIVO, (session, payload) -> designer.recebendo.writeBytes(payload));
        designer.handle(FIM_RECEBIMENTO_ARQUIVO, designer::gravarProjeto);
        return designer;
    }

    public CentralStandIn central() {
        return central;
    }

    /** Registers a handler; the packets it takes are kept (received). */
    public DesignerCentral handle(int type, CentralStandIn.Handler handler) {
        central.on(type, (session, payload) -> {
            synchronized (this) {
                recebidos.add(new Packet(type, payload));
            }
            handler.handle(session, payload);
        });
        return this;
    }

    /** Version, implementation, correction and build the central reports (packet 19). */
    public synchronized DesignerCentral firmware(int versao, int implementacao, int correcao, int build) {
        firmware = new int[]{versao, implementacao, correcao, build};
        return this;
    }

    /** The password the central asks before it opens a project's connection; null for none. */
    public synchronized DesignerCentral projectPassword(String senha) {
        senhaProjeto = senha;
        return this;
    }

    /** The central's users, by email. */
    public synchronized List<User> users() {
        return new ArrayList<>(usuarios.values());
    }

    public synchronized User user(String email) {
        return usuarios.get(email);
    }

    public synchronized DesignerCentral users(User... lista) {
        usuarios.clear();
        for (User usuario : lista) {
            usuarios.put(usuario.email, usuario);
        }
        return this;
    }

    /** The project (GUID) that is the users' own project; the others are the installer's. */
    public DesignerCentral usersProject(String guid) {
        projetoDosUsuarios = guid;
        return this;
    }

    /** The data file the app last sent for the user, or null. */
    public synchronized byte[] userData(String email) {
        return dadosUsuarios.get(email);
    }

    /** The central's scheduled events (replaced by the app's edits, 24 and 90). */
    public synchronized List<Event> events() {
        return new ArrayList<>(eventos);
    }

    public synchronized DesignerCentral events(Event... lista) {
        eventos.clear();
        eventos.addAll(Arrays.asList(lista));
        return this;
    }

    /** The packets of this type the app sent so far, in order. */
    public synchronized List<Packet> received(int type) {
        List<Packet> lista = new ArrayList<>();
        for (Packet packet : recebidos) {
            if (packet.type == type) {
                lista.add(packet);
            }
        }
        return lista;
    }

    /** The connection of the project last opened, or null. */
    public CentralStandIn.Session session() {
        return sessao;
    }

    public synchronized int digital(int join) {
        return digitais.getOrDefault(join, 0);
    }

    public synchronized int analog(int join) {
        return analogicos.getOrDefault(join, 0);
    }

    public synchronized String text(int join) {
        return textos.get(join);
    }

    // The central's own changes, pushed to the open project, if any, as it pushes them.

    /** A digital join changes at the central (packet 7). */
    public void setDigital(int join, int valor) {
        synchronized (this) {
            digitais.put(join, valor);
        }
        enviar(DIGITAL, digitalBytes(join, valor));
    }

    /** An analog join changes at the central (packet 8). */
    public void setAnalog(int join, int valor) {
        synchronized (this) {
            analogicos.put(join, valor);
        }
        enviar(ANALOGICO, analogicoBytes(join, valor));
    }

    /** An analog join starts moving to a value over a time in tenths of a second (packet 20). */
    public void setAnalog(int join, int valor, int decimos) {
        synchronized (this) {
            analogicos.put(join, valor);
        }
        enviar(ANALOGICO_COM_TEMPO, concat(bytes(decimos, 3), analogicoBytes(join, valor)));
    }

    /** A text join changes at the central: packet 9, or 117 in parts when it is long. */
    public void setText(int join, String texto) {
        synchronized (this) {
            textos.put(join, texto);
        }
        byte[] dados = texto.getBytes(StandardCharsets.ISO_8859_1);
        if (dados.length <= PARTE_TEXTO_GRANDE) {
            enviar(TEXTO, textoBytes(join, texto));
            return;
        }
        int partes = (dados.length + PARTE_TEXTO_GRANDE - 1) / PARTE_TEXTO_GRANDE;
        for (int parte = 1; parte <= partes; parte++) {
            byte[] pedaco = Arrays.copyOfRange(dados, (parte - 1) * PARTE_TEXTO_GRANDE, Math.min(dados.length, parte * PARTE_TEXTO_GRANDE));
            enviar(TEXTO_GRANDE, concat(bytes(join, 2), bytes(parte, 2), bytes(partes, 2), bytes(pedaco.length, 3), pedaco));
        }
    }

    /** A pop-up message (packet 35): its type, title and text. */
    public void message(int tipo, String titulo, String texto) {
        byte[] bTitulo = titulo.getBytes(StandardCharsets.ISO_8859_1);
        byte[] bTexto = texto.getBytes(StandardCharsets.ISO_8859_1);
        byte[] corpo = concat(new byte[]{(byte) tipo, (byte) bTitulo.length}, bTitulo, new byte[]{(byte) bTexto.length}, bTexto);
        enviar(MENSAGEM, concat(new byte[]{(byte) corpo.length}, corpo));
    }

    /** The central drops the open project's connection, as when it restarts or the LAN fails. */
    public void dropConnection() {
        CentralStandIn.Session session = sessao;
        sessao = null;
        if (session != null) {
            session.close();
        }
    }

    /** Sends a packet on the open project's connection; with none open, nothing is sent. */
    public void enviar(int type, byte[] payload) {
        CentralStandIn.Session session = sessao;
        if (session != null) {
            session.send(type, payload);
        }
    }

    /**
     * Packet 1: [GUID][retina 1][app version 3], then the project's date [6] when the project has
     * one, then [0][length 1][MD5 of the password] when the app knows the project's password. A
     * project whose package at the central is newer is answered with 2 [2][size 4]; a password the
     * central asks and did not get, with 12; a wrong one, with 14 [0]. Otherwise the connection
     * opens: 2 [1], the central's information (19), its joins (40) and the end of the mirror (3).
     */
    private void abrirConexao(CentralStandIn.Session session, byte[] payload) {
        String recebido = new String(payload, StandardCharsets.ISO_8859_1);
        ProjectFolder.Project projeto = null;
        for (ProjectFolder.Project p : central.projects().list()) {
            if (!p.guid.isEmpty() && recebido.startsWith(p.guid)) {
                projeto = p;
            }
        }
        if (projeto == null) {
            session.send(RESPONDE_CONEXAO, new byte[]{0});
            return;
        }
        sessao = session;
        projetoAberto = projeto;
        int posicao = projeto.guid.length() + 4;
        Date dataCentral;
        synchronized (this) {
            dataCentral = datasEnviadas.containsKey(projeto.guid) ? datasEnviadas.get(projeto.guid) : dataDoPacote(projeto);
        }
        if (dataCentral != null && payload.length >= posicao + 6) {
            Date dataApp = data(Arrays.copyOfRange(payload, posicao, posicao + 6));
            posicao += 6;
            if (dataApp == null || dataCentral.after(dataApp)) {
                session.send(RESPONDE_CONEXAO, concat(new byte[]{ATUALIZAR_PROJETO}, bytes((int) projeto.file.length(), 4)));
                return;
            }
        }
        String senha;
        int[] versao;
        synchronized (this) {
            senha = senhaProjeto;
            versao = firmware;
        }
        if (senha != null) {
            if (payload.length <= posicao + 2) {
                session.send(SENHA_ACESSO, new byte[0]);
                return;
            }
            int tamanho = payload[posicao + 1] & 0xFF;
            String hash = new String(payload, posicao + 2, tamanho, StandardCharsets.ISO_8859_1);
            if (!hash.equals(md5(senha))) {
                session.send(SENHA_INCORRETA, new byte[]{0});
                return;
            }
        }
        if (senha == null && payload.length > posicao) {
            // A user's project: [email length 1][email][MD5 length 1][MD5 of the password].
            if (usuarioValido(payload, posicao) == null) {
                session.send(RESPONDE_CONEXAO, new byte[]{0});
                return;
            }
        }
        session.send(RESPONDE_CONEXAO, new byte[]{CONECTADO});
        session.send(INFORMACOES_CENTRAL, concat(bytes(versao[0], 2), bytes(versao[1], 2), bytes(versao[2], 2),
                bytes(versao[3], 2), new byte[]{0, (byte) (versao[0] > 1 || versao[1] >= 15 ? 1 : 0)}));
        session.send(ESPELHO, espelho());
        session.send(FIM_DE_ESPELHO, new byte[0]);
    }

    /** Packet 7 [join 3][value 1]: the join takes the value and the central tells its new state. */
    private void digital(CentralStandIn.Session session, byte[] payload) {
        int join = CentralStandIn.number(payload, 0, 3);
        int valor = payload[3];
        synchronized (this) {
            digitais.put(join, valor);
        }
        session.send(DIGITAL, digitalBytes(join, valor));
    }

    /** Packet 8 [join 2][value 2]. */
    private void analogico(CentralStandIn.Session session, byte[] payload) {
        int join = CentralStandIn.number(payload, 0, 2);
        int valor = CentralStandIn.number(payload, 2, 2);
        synchronized (this) {
            analogicos.put(join, valor);
        }
        session.send(ANALOGICO, analogicoBytes(join, valor));
    }

    /** Packet 9 [join 2][length 3][text]. */
    private void texto(CentralStandIn.Session session, byte[] payload) {
        int join = CentralStandIn.number(payload, 0, 2);
        int tamanho = CentralStandIn.number(payload, 2, 3);
        String texto = new String(payload, 5, tamanho, StandardCharsets.ISO_8859_1);
        synchronized (this) {
            textos.put(join, texto);
        }
        session.send(TEXTO, textoBytes(join, texto));
    }

    /**
     * Packet 27 [the project's date 6]: the app has a changed copy of the open project to send. The
     * central asks for it (28) and takes its bytes (21) until the end (22).
     */
    private void receberProjeto(CentralStandIn.Session session, byte[] payload) {
        fotoDe = null;
        recebendo = new ByteArrayOutputStream();
        session.send(SOLICITA_ARQUIVO, new byte[0]);
    }

    /**
     * Packet 22 after a project's bytes: the central keeps them as the open project's package, dates
     * it now and tells the app the date (31 [0 = saved][date 6]).
     */
    private void gravarProjeto(CentralStandIn.Session session, byte[] payload) throws java.io.IOException {
        ProjectFolder.Project projeto = projetoAberto;
        if (projeto == null || recebendo == null) {
            return;
        }
        java.nio.file.Files.write(projeto.file.toPath(), recebendo.toByteArray());
        recebendo = null;
        Date agora = new Date(System.currentTimeMillis() / 1000 * 1000);
        synchronized (this) {
            datasEnviadas.put(projeto.guid, agora);
        }
        String[] campos = new SimpleDateFormat("dd MM yy HH mm ss").format(agora).split(" ");
        byte[] resposta = new byte[7];
        for (int i = 0; i < 6; i++) {
            resposta[i + 1] = (byte) Integer.parseInt(campos[i]);
        }
        session.send(INFORMA_ESTADO_SALVAR_ARQUIVO, resposta);
    }

    /** The date the central gave the last package the app sent for the GUID, or null. */
    public synchronized Date sentProjectDate(String guid) {
        return datasEnviadas.get(guid);
    }

    /**
     * Packets 29 and 91: each event as [id 4][name length 1][name][type 1], in 91 its moment [1],
     * its time [hour][minute][second] (in 91 only for an event at a time), [day][month][year], a
     * byte for each day from Sunday to Saturday, and [active 1].
     */
    private synchronized byte[] eventosBytes(boolean astronomico) {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        for (Event e : eventos) {
            byte[] nome = e.name.getBytes(StandardCharsets.ISO_8859_1);
            corpo.writeBytes(bytes(e.id, 4));
            corpo.write(nome.length);
            corpo.writeBytes(nome);
            corpo.write(e.type);
            if (astronomico) {
                corpo.write(e.moment);
            }
            if (!astronomico || e.moment == 0) {
                corpo.writeBytes(new byte[]{(byte) e.hour, (byte) e.minute, (byte) e.second});
            }
            corpo.writeBytes(new byte[]{(byte) e.day, (byte) e.month, (byte) e.year});
            for (boolean dia : e.days) {
                corpo.write(dia ? 1 : 0);
            }
            corpo.write(e.active ? 1 : 0);
        }
        return corpo.toByteArray();
    }

    /** Packets 24 and 90: the app's edited events, in the form of 29 and 91; they replace the central's. */
    private synchronized void lerEventos(byte[] dados, boolean astronomico) {
        List<Event> lidos = new ArrayList<>();
        int i = 0;
        while (i < dados.length) {
            int id = CentralStandIn.number(dados, i, 4);
            int tamanho = dados[i + 4] & 0xFF;
            String nome = new String(dados, i + 5, tamanho, StandardCharsets.ISO_8859_1);
            i += 5 + tamanho;
            int tipo = dados[i++];
            int momento = astronomico ? dados[i++] : 0;
            int hora = 0;
            int minuto = 0;
            int segundo = 0;
            if (momento == 0) {
                hora = dados[i++];
                minuto = dados[i++];
                segundo = dados[i++];
            }
            int dia = dados[i++];
            int mes = dados[i++];
            int ano = dados[i++];
            boolean[] dias = new boolean[7];
            for (int d = 0; d < 7; d++) {
                dias[d] = dados[i++] != 0;
            }
            boolean ativo = dados[i++] != 0;
            lidos.add(new Event(id, nome, tipo, momento, hora, minuto, segundo, dia, mes, ano, dias, ativo));
        }
        eventos.clear();
        eventos.addAll(lidos);
    }

    /** [email length 1][email][MD5 length 1][MD5]: the active user with that email and password, or null. */
    private synchronized User usuarioValido(byte[] dados, int posicao) {
        int tamanho = dados[posicao] & 0xFF;
        String email = new String(dados, posicao + 1, tamanho, StandardCharsets.ISO_8859_1);
        int tamanhoHash = dados[posicao + 1 + tamanho] & 0xFF;
        String hash = new String(dados, posicao + 2 + tamanho, tamanhoHash, StandardCharsets.ISO_8859_1);
        User usuario = usuarios.get(email);
        return usuario != null && usuario.active && usuario.passwordMd5.equals(hash) ? usuario : null;
    }

    /** Packet 42: a user logs in; 43 [1] when the email and password match, else 14 [0]. */
    private void autenticar(CentralStandIn.Session session, byte[] payload) {
        if (usuarioValido(payload, 0) == null) {
            session.send(SENHA_INCORRETA, new byte[]{0});
            return;
        }
        session.send(AUTENTICACAO_RESULTADO, new byte[]{1});
    }

    /**
     * Packet 4, as the central answers it (5): the number of projects, then each one's name
     * (length 1), package size (4) and GUID (length 1), and, when the app asks for it (payload 1),
     * whether the project is the users' own project.
     */
    private void listarProjetos(CentralStandIn.Session session, byte[] payload) {
        boolean saberTipo = payload.length > 0 && payload[0] == 1;
        List<ProjectFolder.Project> lista = central.projects().list();
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        corpo.write(lista.size());
        for (ProjectFolder.Project projeto : lista) {
            byte[] nome = projeto.name.getBytes(StandardCharsets.ISO_8859_1);
            byte[] guid = projeto.guid.getBytes(StandardCharsets.ISO_8859_1);
            corpo.write(nome.length);
            corpo.writeBytes(nome);
            corpo.writeBytes(bytes((int) projeto.file.length(), 4));
            corpo.write(guid.length);
            corpo.writeBytes(guid);
            if (saberTipo) {
                corpo.write(projeto.guid.equals(projetoDosUsuarios) ? 1 : 0);
            }
        }
        session.send(ENVIA_LISTA_DE_PROJETOS, corpo.toByteArray());
    }

    /**
     * Packet 45: each user as [name length 1][name][email length 1][email][admin][remote access]
     * [active], the MD5 of the photo (16 bytes, zeros without one), [number of projects 1] and the
     * GUIDs (38 each).
     */
    private synchronized byte[] usuariosBytes() {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        for (User u : usuarios.values()) {
            byte[] nome = (u.name != null ? u.name : "").getBytes(StandardCharsets.ISO_8859_1);
            byte[] email = u.email.getBytes(StandardCharsets.ISO_8859_1);
            corpo.write(nome.length);
            corpo.writeBytes(nome);
            corpo.write(email.length);
            corpo.writeBytes(email);
            corpo.writeBytes(new byte[]{(byte) (u.admin ? 1 : 0), (byte) (u.remoteAccess ? 1 : 0), (byte) (u.active ? 1 : 0)});
            corpo.writeBytes(u.photo != null ? md5Bytes(u.photo) : new byte[16]);
            corpo.write(u.projects.size());
            for (String guid : u.projects) {
                corpo.writeBytes(guid.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return corpo.toByteArray();
    }

    /**
     * Packet 54 registers or changes a user: [email length 1][email][admin][remote access]
     * [active][name length 1][name][MD5 length 1][MD5 of a new password, or nothing to keep it].
     */
    private synchronized void cadastrar(CentralStandIn.Session session, byte[] dados) {
        int i = 0;
        int tamanho = dados[i++] & 0xFF;
        String email = new String(dados, i, tamanho, StandardCharsets.ISO_8859_1);
        i += tamanho;
        boolean admin = dados[i++] == 1;
        boolean remoto = dados[i++] == 1;
        boolean ativo = dados[i++] == 1;
        tamanho = dados[i++] & 0xFF;
        String nome = new String(dados, i, tamanho, StandardCharsets.ISO_8859_1);
        i += tamanho;
        tamanho = dados[i++] & 0xFF;
        String hash = new String(dados, i, tamanho, StandardCharsets.ISO_8859_1);
        User antigo = usuarios.get(email);
        usuarios.put(email, new User(email, nome, hash.isEmpty() && antigo != null ? antigo.passwordMd5 : hash, admin, remoto, ativo,
                antigo != null ? antigo.projects : central.projects().list().stream().map(p -> p.guid).collect(java.util.stream.Collectors.toList()),
                antigo != null ? antigo.photo : null));
    }

    private synchronized void deletar(String email) {
        usuarios.remove(email);
    }

    /** Packet 60 [resolution 1][email length 1][email]: a user's photo follows; the central asks for it (28). */
    private void receberFoto(CentralStandIn.Session session, byte[] payload) {
        fotoDe = new String(payload, 2, payload[1] & 0xFF, StandardCharsets.ISO_8859_1);
        recebendo = new ByteArrayOutputStream();
        session.send(SOLICITA_ARQUIVO, new byte[0]);
    }

    /** Packet 61 [MD5 16] ends a photo: the central keeps it when its bytes match the MD5. */
    private synchronized void gravarFoto(CentralStandIn.Session session, byte[] payload) {
        User u = fotoDe != null ? usuarios.get(fotoDe) : null;
        if (u != null && recebendo != null && Arrays.equals(md5Bytes(recebendo.toByteArray()), payload)) {
            usuarios.put(u.email, new User(u.email, u.name, u.passwordMd5, u.admin, u.remoteAccess, u.active, u.projects, recebendo.toByteArray()));
        }
        fotoDe = null;
        recebendo = null;
    }

    /**
     * Packet 46 [email length 1][email][version date 6][number of projects 1][GUIDs 38 each]: the
     * user's projects, and the user's data file follows; the central asks for it (28).
     */
    private synchronized void receberDadosUsuario(CentralStandIn.Session session, byte[] dados) {
        int tamanho = dados[0] & 0xFF;
        String email = new String(dados, 1, tamanho, StandardCharsets.ISO_8859_1);
        int i = 1 + tamanho + 6;
        int quantos = dados[i++] & 0xFF;
        List<String> projetos = new ArrayList<>();
        for (int p = 0; p < quantos; p++, i += 38) {
            projetos.add(new String(dados, i, 38, StandardCharsets.ISO_8859_1));
        }
        User u = usuarios.get(email);
        if (u != null) {
            usuarios.put(email, new User(u.email, u.name, u.passwordMd5, u.admin, u.remoteAccess, u.active, projetos, u.photo));
        }
        dadosDe = email;
        fotoDe = null;
        recebendo = new ByteArrayOutputStream();
        session.send(SOLICITA_ARQUIVO, new byte[0]);
    }

    /** Packet 47 ends a user's data: the central keeps it and answers 48 [1 = saved][its date 6]. */
    private void gravarDadosUsuario(CentralStandIn.Session session, byte[] payload) {
        synchronized (this) {
            if (dadosDe != null && recebendo != null) {
                dadosUsuarios.put(dadosDe, recebendo.toByteArray());
            }
            dadosDe = null;
            recebendo = null;
        }
        String[] campos = new SimpleDateFormat("dd MM yy HH mm ss").format(new Date()).split(" ");
        byte[] resposta = new byte[7];
        resposta[0] = 1;
        for (int i = 0; i < 6; i++) {
            resposta[i + 1] = (byte) Integer.parseInt(campos[i]);
        }
        session.send(RESPOSTA_UPLOAD, resposta);
    }

    /** Packet 62 [email length 1][email]: the user's photo as a file (17, 21..., 22). */
    private void enviarFoto(CentralStandIn.Session session, byte[] payload) {
        User u = user(new String(payload, 1, payload[0] & 0xFF, StandardCharsets.ISO_8859_1));
        session.sendFile(u != null && u.photo != null ? u.photo : new byte[0]);
    }

    private static byte[] md5Bytes(byte[] dados) {
        try {
            return MessageDigest.getInstance("MD5").digest(dados);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Packet 40: every join the central holds, each as [type][the join as its own packet carries it]. */
    private synchronized byte[] espelho() {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Integer> e : digitais.entrySet()) {
            corpo.write(DIGITAL);
            corpo.writeBytes(digitalBytes(e.getKey(), e.getValue()));
        }
        for (Map.Entry<Integer, Integer> e : analogicos.entrySet()) {
            corpo.write(ANALOGICO);
            corpo.writeBytes(analogicoBytes(e.getKey(), e.getValue()));
        }
        for (Map.Entry<Integer, String> e : textos.entrySet()) {
            corpo.write(TEXTO);
            corpo.writeBytes(textoBytes(e.getKey(), e.getValue()));
        }
        return corpo.toByteArray();
    }

    private static byte[] digitalBytes(int join, int valor) {
        return concat(bytes(join, 3), new byte[]{(byte) valor});
    }

    private static byte[] analogicoBytes(int join, int valor) {
        return concat(bytes(join, 2), bytes(valor, 2));
    }

    private static byte[] textoBytes(int join, String texto) {
        byte[] dados = texto.getBytes(StandardCharsets.ISO_8859_1);
        return concat(bytes(join, 2), bytes(dados.length, 2), dados);
    }

    /** The AlterationDate ("dd/MM/yy HH:mm:ss") of the project XML in the package, or null. */
    static Date dataDoPacote(ProjectFolder.Project projeto) {
        try {
            ZipFile zip = new ZipFile(projeto.file);
            if (zip.isEncrypted()) {
                zip.setPassword(br.ind.scenario.embrace2.suporte.Constantes.CONST_PASSWORD_ZIP);
            }
            for (Object item : zip.getFileHeaders()) {
                FileHeader header = (FileHeader) item;
                if (header.getFileName().startsWith("Project/") && header.getFileName().toLowerCase().endsWith(".xml")) {
                    try (InputStream in = zip.getInputStream(header)) {
                        String data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                                .getDocumentElement().getAttribute("AlterationDate");
                        return data.isEmpty() ? null : new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(data);
                    }
                }
            }
        } catch (Exception e) {
            // A package the central cannot read has no date.
        }
        return null;
    }

    /** A date as the app sends it: day, month, two-digit year, hour, minute, second. */
    static Date data(byte[] seis) {
        try {
            return new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(String.format("%02d/%02d/%02d %02d:%02d:%02d",
                    seis[0], seis[1], seis[2], seis[3], seis[4], seis[5]));
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 in lowercase hex, as the app hashes passwords (SuporteNET.convertPassMd5). */
    static String md5(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
