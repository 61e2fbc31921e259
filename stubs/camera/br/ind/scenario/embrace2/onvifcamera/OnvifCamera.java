/*
 * Stand-in for an ONVIF IP camera, the device that componentes/SCamera shows: the app asks it for
 * its stream over ONVIF (biblioteca/scenario/onvif: SOAP over HTTP) and plays that stream
 * (camera/SPlayerCamera through LibVLC). It replaces the camera for runs and tests, on 127.0.0.1
 * only, and computes every answer from the data it is given: its user, password and profiles.
 */
package br.ind.scenario.embrace2.onvifcamera;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The camera's two services, each a server on 127.0.0.1:
 * <ul>
 * <li>ONVIF (HTTP POST to /onvif/device_service, SOAP 1.2 or 1.1, answered in the request's
 * version): GetProfiles lists the profiles (token, name, H264 video encoder with the resolution);
 * GetStreamUri gives the RTSP address of a profile's stream, rtsp://127.0.0.1:&lt;rtsp port&gt;/&lt;token&gt;.
 * Every request must carry a WS-Security UsernameToken whose user is the camera's and whose
 * PasswordDigest is Base64(SHA-1(nonce + created + password)); otherwise the answer is a SOAP
 * fault (Sender, ter:NotAuthorized) with HTTP 400, as it is for an unknown profile
 * (ter:InvalidArgVal/ter:NoProfile) or operation (ter:ActionNotSupported).</li>
 * <li>RTSP: OPTIONS, and DESCRIBE of a profile's address, which asks for Digest authentication
 * (401) and, with the camera's user and password, answers 200 with the stream's SDP (H264, the
 * profile's size as a=x-dimensions); an unknown address gets 404. No media is sent.</li>
 * </ul>
 */
public final class OnvifCamera implements Closeable {

    /** A media profile of the camera: token, name and the video size. */
    public static final class Profile {
        final String token;
        final String name;
        final int width;
        final int height;

        public Profile(String token, String name, int width, int height) {
            this.token = token;
            this.name = name;
            this.width = width;
            this.height = height;
        }
    }

    public static final String SERVICE_PATH = "/onvif/device_service";
    private static final String NS_MEDIA = "http://www.onvif.org/ver10/media/wsdl";
    private static final String NS_SCHEMA = "http://www.onvif.org/ver10/schema";
    private static final String NS_ERROR = "http://www.onvif.org/ver10/error";
    private static final String NS_WSSE =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String NS_WSU =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String NS_SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String REALM = "OnvifCamera";

    private final String user;
    private final String password;
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final String nonce;
    private final List<String> described = new CopyOnWriteArrayList<>();
    private final AtomicInteger onvifRequests = new AtomicInteger();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private ServerSocket onvif;
    private ServerSocket rtsp;

    public OnvifCamera(String user, String password, Profile... profiles) {
        this.user = user;
        this.password = password;
        for (Profile profile : profiles) {
            this.profiles.put(profile.token, profile);
        }
        // A real camera would typically give a fresh nonce per challenge; here one random nonce
        // serves every RTSP challenge for the camera's whole life and is never reported stale.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        nonce = hex.toString();
    }

    /** Opens both services; 0 takes any free port. */
    public OnvifCamera start(int onvifPort, int rtspPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        onvif = new ServerSocket(onvifPort, 50, loopback);
        rtsp = new ServerSocket(rtspPort, 50, loopback);
        accept(onvif, true);
        accept(rtsp, false);
        return this;
    }

    public int onvifPort() {
        return onvif.getLocalPort();
    }

    public int rtspPort() {
        return rtsp.getLocalPort();
    }

    /** The RTSP address of a profile's stream, as GetStreamUri gives it. */
    public String streamUri(String token) {
        return "rtsp://127.0.0.1:" + rtspPort() + "/" + token;
    }

    /** The stream addresses (paths) described to an authorised client, in order. */
    public List<String> described() {
        return new ArrayList<>(described);
    }

    /** The number of ONVIF requests answered, faults included. */
    public int onvifRequests() {
        return onvifRequests.get();
    }

    @Override
    public void close() {
        for (ServerSocket server : new ServerSocket[] {onvif, rtsp}) {
            try {
                if (server != null) {
                    server.close();
                }
            } catch (IOException ignored) {
            }
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept(ServerSocket server, boolean soap) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    clients.add(client);
                    Thread session = new Thread(() -> serve(client, soap), "OnvifCamera-client");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, soap ? "OnvifCamera-onvif" : "OnvifCamera-rtsp");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Answers one HTTP request, or the RTSP requests of a connection until it closes (both framed
     * as a head, an empty line and a Content-Length body).
     */
    private void serve(Socket client, boolean soap) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
                int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
                byte[] body = new byte[length];
                int read = 0;
                while (read < length) {
                    int count = in.read(body, read, length - read);
                    if (count < 0) {
                        return;
                    }
                    read += count;
                }
                String[] request = requestLine.split(" ");
                if (soap) {
                    out.write(http(request, body));
                    out.flush();
                    // Each ONVIF connection answers a single request and then closes, as its
                    // Connection: close header says; HTTP keep-alive is never honoured here.
                    return;
                }
                out.write(rtsp(request, headers));
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
            // The client went away; the connection ends.
        } finally {
            clients.remove(client);
        }
    }

    // ---- ONVIF over HTTP ----

    private byte[] http(String[] request, byte[] body) {
        int status;
        String type = "application/soap+xml; charset=utf-8";
        byte[] content;
        if (request.length < 2 || !"POST".equals(request[0]) || !SERVICE_PATH.equals(request[1])) {
            status = 404;
            type = "text/plain";
            content = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else {
            onvifRequests.incrementAndGet();
            SoapAnswer answer = soap(body);
            status = answer.fault ? 400 : 200;
            if (!answer.envelope.equals(NS_SOAP12)) {
                type = "text/xml; charset=utf-8";
            }
            content = answer.xml.getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 400 ? " Bad Request" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + content.length + "\r\n"
                + "Connection: close\r\n\r\n";
        return concat(head.getBytes(StandardCharsets.ISO_8859_1), content);
    }

    private static final class SoapAnswer {
        final String envelope;
        final String xml;
        final boolean fault;

        SoapAnswer(String envelope, String xml, boolean fault) {
            this.envelope = envelope;
            this.xml = xml;
            this.fault = fault;
        }
    }

    private SoapAnswer soap(byte[] body) {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            envelope = document.getDocumentElement();
        } catch (Exception e) {
            // Unparsable XML always gets a SOAP 1.2 fault, even when the request was SOAP 1.1.
            return fault(NS_SOAP12, "Sender", "ter:WellFormed", "The request is not well-formed XML");
        }
        String env = envelope.getNamespaceURI();
        if (!authorised(child(child(envelope, env, "Header"), NS_WSSE, "Security"))) {
            return fault(env, "Sender", "ter:NotAuthorized", "Sender not authorized");
        }
        Element operation = firstElement(child(envelope, env, "Body"));
        if (operation == null || !NS_MEDIA.equals(operation.getNamespaceURI())) {
            return fault(env, "Receiver", "ter:ActionNotSupported", "Optional Action Not Implemented");
        }
        String xml;
        switch (operation.getLocalName()) {
            case "GetProfiles":
                xml = getProfiles();
                break;
            case "GetStreamUri": {
                Profile profile = profiles.get(text(child(operation, NS_MEDIA, "ProfileToken")));
                if (profile == null) {
                    return fault(env, "Sender", "ter:InvalidArgVal", "The requested profile token does not exist");
                }
                xml = "<trt:GetStreamUriResponse><trt:MediaUri>"
                        + "<tt:Uri>" + streamUri(profile.token) + "</tt:Uri>"
                        + "<tt:InvalidAfterConnect>false</tt:InvalidAfterConnect>"
                        + "<tt:InvalidAfterReboot>false</tt:InvalidAfterReboot>"
                        + "<tt:Timeout>PT0S</tt:Timeout>"
                        + "</trt:MediaUri></trt:GetStreamUriResponse>";
                break;
            }
            default:
                return fault(env, "Receiver", "ter:ActionNotSupported", "Optional Action Not Implemented");
        }
        return new SoapAnswer(env, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<env:Envelope xmlns:env=\"" + env + "\" xmlns:trt=\"" + NS_MEDIA + "\" xmlns:tt=\"" + NS_SCHEMA + "\">"
                + "<env:Body>" + xml + "</env:Body></env:Envelope>", false);
    }

    private String getProfiles() {
        StringBuilder xml = new StringBuilder("<trt:GetProfilesResponse>");
        for (Profile profile : profiles.values()) {
            xml.append("<trt:Profiles token=\"").append(profile.token).append("\" fixed=\"true\">")
                    .append("<tt:Name>").append(profile.name).append("</tt:Name>")
                    .append("<tt:VideoEncoderConfiguration token=\"encoder_").append(profile.token).append("\">")
                    .append("<tt:Name>encoder_").append(profile.token).append("</tt:Name>")
                    .append("<tt:UseCount>1</tt:UseCount>")
                    .append("<tt:Encoding>H264</tt:Encoding>")
                    .append("<tt:Resolution><tt:Width>").append(profile.width).append("</tt:Width>")
                    .append("<tt:Height>").append(profile.height).append("</tt:Height></tt:Resolution>")
                    .append("</tt:VideoEncoderConfiguration>")
                    .append("</trt:Profiles>");
        }
        return xml.append("</trt:GetProfilesResponse>").toString();
    }

    /** Checks the UsernameToken: the camera's user, and the password digest of its nonce and time. */
    private boolean authorised(Element security) {
        Element token = child(security, NS_WSSE, "UsernameToken");
        String tokenUser = text(child(token, NS_WSSE, "Username"));
        String digest = text(child(token, NS_WSSE, "Password"));
        String nonce64 = text(child(token, NS_WSSE, "Nonce"));
        String created = text(child(token, NS_WSU, "Created"));
        // Only the digest is checked; the token's Created time and nonce are not checked for age
        // or reuse, so an old token passes just as well.
        if (!user.equals(tokenUser) || digest == null || nonce64 == null || created == null) {
            return false;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Base64.getDecoder().decode(nonce64));
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1.digest()).equals(digest);
        } catch (NoSuchAlgorithmException | IllegalArgumentException e) {
            return false;
        }
    }

    private static SoapAnswer fault(String env, String code, String subcode, String reason) {
        boolean soap12 = NS_SOAP12.equals(env);
        String fault = soap12
                ? "<env:Fault><env:Code><env:Value>env:" + code + "</env:Value>"
                + "<env:Subcode><env:Value>" + subcode + "</env:Value></env:Subcode></env:Code>"
                + "<env:Reason><env:Text xml:lang=\"en\">" + reason + "</env:Text></env:Reason></env:Fault>"
                : "<env:Fault><faultcode>env:" + (code.equals("Sender") ? "Client" : "Server") + "</faultcode>"
                + "<faultstring>" + reason + "</faultstring></env:Fault>";
        return new SoapAnswer(env, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<env:Envelope xmlns:env=\"" + env + "\" xmlns:ter=\"" + NS_ERROR + "\">"
                + "<env:Body>" + fault + "</env:Body></env:Envelope>", true);
    }

    private static Element child(Element parent, String namespace, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName()) && namespace.equals(node.getNamespaceURI())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        if (parent == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                return (Element) children.item(i);
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    // ---- RTSP ----

    private byte[] rtsp(String[] request, Map<String, String> headers) {
        String cseq = headers.getOrDefault("cseq", "0");
        if (request.length < 3 || !request[2].startsWith("RTSP/")) {
            return rtspReply(400, "Bad Request", cseq, "", "");
        }
        if ("OPTIONS".equals(request[0])) {
            // A real RTSP camera also offers SETUP, PLAY and TEARDOWN; here any of them gets 405,
            // so a player can describe a stream but never receive it.
            return rtspReply(200, "OK", cseq, "Public: OPTIONS, DESCRIBE\r\n", "");
        }
        if (!"DESCRIBE".equals(request[0])) {
            return rtspReply(405, "Method Not Allowed", cseq, "Allow: OPTIONS, DESCRIBE\r\n", "");
        }
        String path = pathOf(request[1]);
        Profile profile = path.startsWith("/") ? profiles.get(path.substring(1)) : null;
        if (profile == null) {
            return rtspReply(404, "Not Found", cseq, "", "");
        }
        // Unlike a full RFC 2617 server, the uri parameter is hashed but never compared with the
        // request's address, and qop is not supported.
        if (!digestMatches(headers.get("authorization"), "DESCRIBE")) {
            return rtspReply(401, "Unauthorized", cseq,
                    "WWW-Authenticate: Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\"\r\n", "");
        }
        described.add(path);
        // The SDP gives port 0 and no sprop-parameter-sets, so the description carries no decoder
        // setup data.
        String sdp = "v=0\r\n"
                + "o=- 0 0 IN IP4 127.0.0.1\r\n"
                + "s=" + profile.name + "\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "t=0 0\r\n"
                + "m=video 0 RTP/AVP 96\r\n"
                + "a=rtpmap:96 H264/90000\r\n"
                + "a=x-dimensions:" + profile.width + "," + profile.height + "\r\n"
                + "a=control:trackID=1\r\n";
        return rtspReply(200, "OK", cseq, "Content-Base: " + request[1] + "/\r\nContent-Type: application/sdp\r\n", sdp);
    }

    /** The path of an rtsp:// address, "" when it has none. */
    private static String pathOf(String address) {
        Matcher matcher = Pattern.compile("^rtsp://[^/]+(/[^?]*)?").matcher(address);
        if (!matcher.find() || matcher.group(1) == null) {
            return "";
        }
        String path = matcher.group(1);
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** A Digest answer (RFC 2617, no qop) for this camera's realm, nonce, user and password. */
    private boolean digestMatches(String authorization, String method) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Digest", 0, 6)) {
            return false;
        }
        String uri = parameter(authorization, "uri");
        String ha1 = md5Hex(user + ":" + REALM + ":" + password);
        String ha2 = md5Hex(method + ":" + uri);
        return user.equals(parameter(authorization, "username"))
                && nonce.equals(parameter(authorization, "nonce"))
                && md5Hex(ha1 + ":" + nonce + ":" + ha2).equals(parameter(authorization, "response"));
    }

    private static byte[] rtspReply(int status, String reason, String cseq, String headers, String body) {
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        String head = "RTSP/1.0 " + status + " " + reason + "\r\n"
                + "CSeq: " + cseq + "\r\n"
                + headers
                + "Content-Length: " + content.length + "\r\n\r\n";
        return concat(head.getBytes(StandardCharsets.ISO_8859_1), content);
    }

    private static String parameter(String header, String name) {
        Matcher matcher = Pattern.compile(name + "\\s*=\\s*\"([^\"]*)\"").matcher(header);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One CRLF- or LF-ended line, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
