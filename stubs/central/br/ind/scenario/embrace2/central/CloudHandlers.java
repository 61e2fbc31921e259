/*
 * Part of the central controller stand-in (stubs/central): the packets a logged-in user's app sends
 * the central (on the LAN or through the cloud's relay).
 * - Sign-in before a project list or download (objetos/comandos/SComandoAutenticacaoUsuario, packet
 *   42: [email length 1][email][MD5 length 1][password MD5]): a user the central knows, with that
 *   password, is accepted (43); any other is refused with the wrong-password packet (14, [0]).
 * - The central's LAN address (57), asked after a download through the cloud: 58 with its four
 *   octets, the address the stand-in listens on.
 */
package br.ind.scenario.embrace2.central;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudHandlers {

    public static final int SENHA_INCORRETA = 14;
    public static final int PC_AUTENTICACAO_USUARIO = 42;
    public static final int PC_AUTENTICACAO_RESULTADO = 43;
    public static final int PC_PERGUNTA_IP_LOCAL = 57;
    public static final int PC_RESPONDE_IP_LOCAL = 58;

    private final Map<String, String> md5PorEmail = new ConcurrentHashMap<>();

    /** Registers the handlers on the central; the users it knows are added with user(email, password). */
    public static CloudHandlers on(CentralStandIn central) {
        CloudHandlers handlers = new CloudHandlers();
        central.on(PC_AUTENTICACAO_USUARIO, handlers::autenticar);
        central.on(PC_PERGUNTA_IP_LOCAL, (session, payload) -> session.send(PC_RESPONDE_IP_LOCAL,
                InetAddress.getByName("127.0.0.1").getAddress()));
        return handlers;
    }

    public CloudHandlers user(String email, String password) {
        md5PorEmail.put(email, md5(password));
        return this;
    }

    private void autenticar(CentralStandIn.Session session, byte[] payload) {
        int tamanhoEmail = payload[0] & 0xFF;
        String email = new String(payload, 1, tamanhoEmail, StandardCharsets.UTF_8);
        int tamanhoSenha = payload[1 + tamanhoEmail] & 0xFF;
        String senha = new String(payload, 2 + tamanhoEmail, tamanhoSenha, StandardCharsets.ISO_8859_1);
        if (senha.equals(md5PorEmail.get(email))) {
            session.send(PC_AUTENTICACAO_RESULTADO, new byte[]{1});
        } else {
            session.send(SENHA_INCORRETA, new byte[]{0});
        }
    }

    private static String md5(String texto) {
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
