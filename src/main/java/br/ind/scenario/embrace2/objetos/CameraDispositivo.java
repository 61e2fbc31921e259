/*
 * Builds a camera's local and remote endpoints (IP and port, plus main and secondary stream URLs)
 * from the attributes of an XML node. carregarXML first reads the raw attributes. It then splits
 * any backslash-joined value into its local and remote halves through configuraIPs or
 * configuraIpOnVif; when there is no such value it reads explicit remote attributes through
 * carregarDVRExterno or carregarOnvifExterno. Last, it looks up overriding stream URLs in
 * GerenciadorSistema, using the key "ip:porta" and then the remote key. The private helpers write
 * straight into the shared fields, so they depend on carregarXML having set mIp, mPorta and the
 * stream fields first.
 */
package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import java.util.HashMap;

import org.w3c.dom.Node;

public class CameraDispositivo extends SObjeto {

    /**
     * Local endpoint and credentials. mIp and mPorta may be overwritten when the IP attribute
     * holds a backslash-joined local and remote pair.
     */
    private String mIp;
    private String mPorta;
    private String mUsuario;
    private String mSenha;

    /**
     * Remote endpoint. It comes either from the part after the backslash in the IP attribute or
     * from EnderecoRemoto and PortaRemota, and it gives the fallback key for the stream lookup.
     */
    private String mIpExterno;
    private String mPortaExterna;

    private String mStreamPrincipal;
    private String mStreamSecundaria;

    /**
     * Remote stream URLs. configuraIPs derives them from a backslash-joined stream URL; otherwise
     * they are read from URLPrincipalRemota and URLSecundariaRemota.
     */
    private String mStreamPrincipalExterno;
    private String mStreamSecundarioExterno;

    @Override
    public Object carregarXML(Node noXml) {
        // The base class is loaded first; the camera attributes below are read on top of it.
        super.carregarXML(noXml);

        Node n = noXml.getAttributes().getNamedItem("IP");
        if (n != null) {
            mIp = n.getNodeValue();
        }

        n = noXml.getAttributes().getNamedItem("Porta");
        if (n != null) {
            mPorta = n.getNodeValue();
        }

        n = noXml.getAttributes().getNamedItem("Usuario");
        if (n != null) {
            mUsuario = n.getNodeValue();
        }

        n = noXml.getAttributes().getNamedItem("Senha");
        if (n != null) {
            mSenha = n.getNodeValue();
        }

        n = noXml.getAttributes().getNamedItem("URLPrincipal");
        if (n != null) {
            mStreamPrincipal = n.getNodeValue();
        }

        n = noXml.getAttributes().getNamedItem("URLSecundaria");
        if (n != null) {
            mStreamSecundaria = n.getNodeValue();
        }

        // Url is read after URLPrincipal, so when both attributes exist Url replaces the main
        // stream.
        n = noXml.getAttributes().getNamedItem("Url");
        if (n != null) {
            mStreamPrincipal = n.getNodeValue();
        }

        // A non-empty main stream URL selects the stream path. The IP path is tried only when
        // there is no stream URL and an IP exists.
        if (mStreamPrincipal != null && mStreamPrincipal.length() > 0) {
            if (verificaIpExterno(mStreamPrincipal)) {                                                  //se o endereço for válido remoto
                configuraIPs(mStreamPrincipal, false);
                if (mStreamSecundaria != null) {
                    configuraIPs(mStreamSecundaria, true);
                }
            } else {                                                                                    //se o endereço não for válido remoto
                carregarDVRExterno(noXml);
            }
        } else if (mIp != null) {
            if (verificaIpExterno(mIp)) {
                configuraIpOnVif(mIp, mPorta);                                                            //para ip válido remoto, adiciona o remoto Embrace
            } else {                                                                                    //para ip inválido remoto, adiciona o remoto digitado pelo usuário
                carregarOnvifExterno(noXml);
            }
        }

        // For mIp "A" and mPorta "80" the key is "A:80". A missing IP or port shows up as the text
        // "null" in the key.
        String key = getIp() + ":" + getPorta();
        HashMap<String, String> stream = GerenciadorSistema.getInstancia().recuperarStream(key);

        // The remote endpoint is tried only when the local key finds nothing and a remote IP was
        // set.
        if (stream == null) {
            //procurando stream externo
            if (mIpExterno != null) {
                key = getIpExterno() + ":" + getPortaExterna();
                stream = GerenciadorSistema.getInstancia().recuperarStream(key);
            }
        }

        // A found entry replaces both local streams, with null where the map lacks a key. The
        // remote streams change only when the map has PrincipalExterno.
        if (stream != null) {
            mStreamPrincipal = stream.get("PrincipalLocal");
            mStreamSecundaria = stream.get("SecundarioLocal");

            //alterando o stream CFTV online pelo offline
            if (stream.containsKey("PrincipalExterno")) {
                mStreamPrincipalExterno = stream.get("PrincipalExterno");
                mStreamSecundarioExterno = stream.get("SecundarioExterno");
            }
        }

        return this;
    }

    /**
     * Reads a non-blank remote address and port from EnderecoRemoto and PortaRemota. A blank or
     * missing attribute leaves the field unchanged.
     */
    private void carregarOnvifExterno(Node noXml) {

        String enderecoRemoto = null;
        String enderecoRemotoPorta = null;
        Node n = noXml.getAttributes().getNamedItem("EnderecoRemoto");
        if (n != null) {
            enderecoRemoto = n.getNodeValue();
        }

        if (enderecoRemoto != null && !enderecoRemoto.trim().isEmpty()) {
            mIpExterno = enderecoRemoto;
        }

        n = noXml.getAttributes().getNamedItem("PortaRemota");
        if (n != null) {
            enderecoRemotoPorta = n.getNodeValue();
        }
        if (enderecoRemotoPorta != null && !enderecoRemotoPorta.trim().isEmpty()) {
            mPortaExterna = enderecoRemotoPorta;
        }

        // Both values are kept or neither, so an address is never left without its port.
        if (mIpExterno == null || mPortaExterna == null) {
            mIpExterno = null;
            mPortaExterna = null;
        }
    }

    /**
     * Reads non-blank remote main and secondary stream URLs from URLPrincipalRemota and
     * URLSecundariaRemota.
     */
    private void carregarDVRExterno(Node noXml) {
        String enderecoRemoto = null;
        String enderecoRemotoSecundario = null;
        Node n = noXml.getAttributes().getNamedItem("URLPrincipalRemota");
        if (n != null) {
            enderecoRemoto = n.getNodeValue();
        }

        if (enderecoRemoto != null && !enderecoRemoto.trim().isEmpty()) {
            mStreamPrincipalExterno = enderecoRemoto;
        }

        n = noXml.getAttributes().getNamedItem("URLSecundariaRemota");
        if (n != null) {
            enderecoRemotoSecundario = n.getNodeValue();
        }
        if (enderecoRemotoSecundario != null && !enderecoRemotoSecundario.trim().isEmpty()) {
            mStreamSecundarioExterno = enderecoRemotoSecundario;
        }

        // Remote streams are kept only as a complete pair; if either is missing, both are cleared.
        if (mStreamPrincipalExterno == null || mStreamSecundarioExterno == null) {
            mStreamPrincipalExterno = null;
            mStreamSecundarioExterno = null;
        }
    }

    /**
     * Splits "A\B" into mIp "A" and mIpExterno "B". It is only called when verificaIpExterno found
     * a backslash in the IP.
     */
    private void configuraIpOnVif(String paramIpPort, String portas) {
        paramIpPort = paramIpPort.replace("\\", ":");
        String ips[] = paramIpPort.split(":");
        mIp = ips[0];
        mIpExterno = ips[1];

        // Ports "80:8080" give local 80 and remote 8080. A single port "80" is used for both.
        String[] savePorts = portas.split(":");
        mPorta = savePorts[0];

        if (savePorts.length > 1) {
            setPortaExterna(savePorts[1]);                                                                  //ja trata a porta REMOTA
        } else {
            setPortaExterna(mPorta);                                                                          //caso não tenha a porta do endereço REMOTO
        }
    }

    /**
     * Splits a backslash-joined stream URL into a local URL and a remote URL. It stores them in
     * the main pair or, when isSecundario is true, in the secondary pair. Any malformed input
     * returns early and leaves both fields unchanged.
     */
    private void configuraIPs(String paramUrl, boolean isSecundario) {

        //tratando as url's remotas
        String path = null;
        String token = null;
        String urlEmbrace = null;
        String host = null;
        String ports[] = null;
        String tempArray[];
        String urlRemota = null;

        // With "@": "T@A\B*8080:554/s" gives token "T" and host "A:B*8080:554/s". The host then
        // splits into "A" and the ports "B*8080" and "554/s".
        tempArray = paramUrl.split("@");
        if (tempArray.length > 1) {
            token = tempArray[0];
            host = tempArray[1].replace("\\", ":");

            tempArray = host.split(":", 2);
            if (tempArray.length < 2) {
                return;
            }

            ports = tempArray[1].split(":");

            if (ports.length < 2) {
                return;
            }

            // The local URL keeps the local host and the last port segment, here "T@A:554/s".
            urlEmbrace = token + "@" + tempArray[0] + ":" + ports[1];

            // "*" separates the remote host from the remote port, so "B*8080" becomes "B:8080".
            ports[0] = ports[0].replace("*", ":");
            //url do DVR externo
            String[] tempRemoteUrl = ports[1].split("/", 2);
            if (tempRemoteUrl.length > 1) {
                urlRemota = token + "@" + ports[0] + "/" + tempRemoteUrl[1];
            } else if (tempRemoteUrl.length > 0) {
                urlRemota = token + "@" + ports[0];
            }
        } else if (tempArray.length > 0) {

            urlEmbrace = tempArray[0];
            int posInicio = urlEmbrace.indexOf("//");
            if (posInicio < 0) {
                return;
            }

            posInicio += 2;
            if (posInicio >= urlEmbrace.length()) {
                return;
            }
            path = urlEmbrace.substring(0, posInicio);

            token = urlEmbrace.substring(posInicio);
            token = token.replace("\\", ":");
            ports = token.split(":");

            // The local host, the remote host and the local port with its path are all needed.
            if (ports.length < 3) {
                return;
            }

            //endereço da Embrace
            urlEmbrace = path + ports[0] + ":" + ports[2];

            // The remote URL needs the path "/s" copied from the local one; with no "/" nothing is
            // stored.
            int posFim = ports[2].indexOf("/");
            if (posFim < 0) {
                return;
            }
            token = ports[2].substring(posFim);

            //endereço do remoto
            urlRemota = path + ports[1].replace("*", ":") + token;
        }

        if (!isSecundario) {
            setStreamPrincipal(urlEmbrace);

            setStreamPrincipalExterno(urlRemota);
        } else {
            setStreamSecundaria(urlEmbrace);
            setStreamSecundarioExterno(urlRemota);
        }
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String mIp) {
        this.mIp = mIp;
    }

    public String getPorta() {
        return mPorta;
    }

    public String getUsuario() {
        return mUsuario;
    }

    public String getSenha() {
        return mSenha;
    }

    /**
     * True when a main stream URL is set and not empty, whether it was parsed or taken from the
     * lookup.
     */
    public boolean temStreamValido() {
        return mStreamPrincipal != null && !mStreamPrincipal.equalsIgnoreCase("");
    }

    /**
     * True when a remote main stream URL is set and not empty.
     */
    public boolean temStreamExternoValido() {
        return mStreamPrincipalExterno != null && !mStreamPrincipalExterno.equalsIgnoreCase("");
    }

    public String getStreamSecundaria() {
        return mStreamSecundaria;
    }

    public void setStreamSecundaria(String mStreamSecundaria) {
        this.mStreamSecundaria = mStreamSecundaria;
    }

    public String getStreamPrincipal() {
        return mStreamPrincipal;
    }

    public void setStreamPrincipal(String mStreamPrincipal) {
        this.mStreamPrincipal = mStreamPrincipal;
    }

    public String getIpExterno() {
        return mIpExterno;
    }

    public String getPortaExterna() {
        return mPortaExterna;
    }

    private void setPortaExterna(String mPortaExterna) {
        this.mPortaExterna = mPortaExterna;
    }

    public String getStreamPrincipalExterno() {
        return mStreamPrincipalExterno;
    }

    public void setStreamPrincipalExterno(String mStreamPrincipalExterno) {
        this.mStreamPrincipalExterno = mStreamPrincipalExterno;
    }

    public String getStreamSecundarioExterno() {
        return mStreamSecundarioExterno;
    }

    public void setStreamSecundarioExterno(String mStreamSecundarioExterno) {
        this.mStreamSecundarioExterno = mStreamSecundarioExterno;
    }

    /**
     * A backslash marks a value that joins a local and a remote address.
     */
    private boolean verificaIpExterno(String endereco) {
        return endereco.contains("\\");
    }
}
