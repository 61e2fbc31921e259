package br.ind.scenario.embrace2.biblioteca.scenario.onvif.device;

import android.util.Base64;

import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.Document;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.Marshaller;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.MessageFactory;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.SOAPConnection;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.SOAPConnectionFactory;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.SOAPHeader;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap.SOAPMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends ONVIF media requests to one device over SOAP 1.2. Each request object is marshalled into
 * a Document, placed in the body of a new SOAPMessage and posted with a new SOAPConnection. When a
 * user is set, the header carries a WS-Security UsernameToken with a password digest:
 * Base64(SHA-1(nonce + created + password)), with a fresh 16-byte nonce and the current UTC time.
 */
public class SOAP {

    private static final String NS_WSSE =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String NS_WSU =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String TIPO_SENHA_DIGEST =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";
    private static final String CODIFICACAO_BASE64 =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

    private final String url;
    private final String usuario;
    private final String senha;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param url address the requests are posted to
     */
    SOAP(String url, String usuario, String senha) {
        this.url = url;
        this.usuario = usuario;
        this.senha = senha;
    }

    /**
     * Sends the request and blocks until the reply arrives.
     *
     * @param request a media request model, such as GetProfiles or GetStreamUri
     * @return the element inside the reply's Body, a SoapObject for the ONVIF responses
     * @throws org.ksoap2.SoapFault when the device answers with a SOAP Fault (for example a
     *                              rejected user)
     */
    public Object createSOAPMediaRequest(Object request) throws IOException, XmlPullParserException {
        SOAPMessage message = MessageFactory.newInstance(SoapEnvelope.VER12).createMessage();

        if (usuario != null && usuario.length() > 0) {
            SOAPHeader header = message.getSOAPHeader();
            header.setHeader(criarSeguranca(header));
            header.setHeaderInEnvelope();
        }

        Document document = new Document();
        new Marshaller().marshal(request, document);
        message.getSOAPBody().addDocument(document);

        SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection(url);
        return connection.call(message);
    }

    /**
     * Builds wsse:Security with one wsse:UsernameToken. The header's createElement folds each
     * prefix into the element name, so the prefixes are declared on the Security element.
     */
    private Element criarSeguranca(SOAPHeader header) {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);

        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formato.setTimeZone(TimeZone.getTimeZone("UTC"));
        String criado = formato.format(new Date());

        Element seguranca = header.createElement("wsse", "Security");
        seguranca.setPrefix("wsse", NS_WSSE);
        seguranca.setPrefix("wsu", NS_WSU);

        Element token = header.createElement("wsse", "UsernameToken");

        Element elementoUsuario = header.createElement("wsse", "Username");
        elementoUsuario.addChild(Node.TEXT, usuario);

        Element elementoSenha = header.createElement("wsse", "Password");
        elementoSenha.setAttribute(null, "Type", TIPO_SENHA_DIGEST);
        elementoSenha.addChild(Node.TEXT, calcularDigest(nonce, criado));

        Element elementoNonce = header.createElement("wsse", "Nonce");
        elementoNonce.setAttribute(null, "EncodingType", CODIFICACAO_BASE64);
        elementoNonce.addChild(Node.TEXT, Base64.encodeToString(nonce, Base64.NO_WRAP));

        Element elementoCriado = header.createElement("wsu", "Created");
        elementoCriado.addChild(Node.TEXT, criado);

        token.addChild(Node.ELEMENT, elementoUsuario);
        token.addChild(Node.ELEMENT, elementoSenha);
        token.addChild(Node.ELEMENT, elementoNonce);
        token.addChild(Node.ELEMENT, elementoCriado);
        seguranca.addChild(Node.ELEMENT, token);

        return seguranca;
    }

    private String calcularDigest(byte[] nonce, String criado) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(nonce);
            sha1.update(criado.getBytes(StandardCharsets.UTF_8));
            sha1.update(senha.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sha1.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
