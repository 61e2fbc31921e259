/*
 * Describes a controller on the network: its name, local and remote IP, MAC address, port, online
 * and event state, and firmware version. versaoApta compares the stored version against a required
 * minimum, and the feature checks call it with fixed thresholds. Custom writeObject and readObject
 * persist only the name, both IPs, the MAC address, the port and the force-IP flag, in a fixed
 * order that the two methods must keep in step.
 */
package br.ind.scenario.embrace2.objetos;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Central implements Serializable, IInstalacaoListaItem {

    private static final long serialVersionUID = 1L;

    private String mNome;
    private String mIpCentral;
    private String mIpExterno;
    private String mEnderecoMac;
    /**
     * onLine, temEvento and controlaGuiaTV are not serialized, so a deserialized Central starts
     * with them false.
     */
    private boolean onLine;
    private boolean temEvento;
    private boolean controlaGuiaTV;
    private int mPortaCentral;
    private boolean mForceIp;

    /**
     * The version fields are also not serialized and read 0 after deserialization until set again.
     * versaoApta ignores build.
     */
    private int versao;
    private int implementacao;
    private int correcao;
    private int build;

    public Central() {
    }

    public Central(String paramCentral, String paramNome, String paramIpExterno) {
        mIpCentral = paramCentral;
        mIpExterno = paramIpExterno;
        mNome = paramNome;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public int getImplementacao() {
        return implementacao;
    }

    public void setImplementacao(int implementacao) {
        this.implementacao = implementacao;
    }

    public int getCorrecao() {
        return correcao;
    }

    public void setCorrecao(int correcao) {
        this.correcao = correcao;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public boolean getControlaGuiaTV() {
        return controlaGuiaTV;
    }

    public void setControlaGuiaTV(boolean isControlaGuiaTV) {
        controlaGuiaTV = isControlaGuiaTV;
    }

    public boolean isTemEvento() {
        return temEvento;
    }

    public void setTemEvento(boolean temEvento) {
        this.temEvento = temEvento;
    }

    public String getNome() {
        return mNome;
    }

    public void setNome(String mNome) {
        this.mNome = mNome;
    }

    public String getIpCentral() {
        return mIpCentral;
    }

    public void setIpCentral(String mIpCentral) {
        this.mIpCentral = mIpCentral;
    }

    public String getIpExterno() {
        return mIpExterno;
    }

    public void setIpExterno(String mIpExterno) {
        this.mIpExterno = mIpExterno;
    }

    public String getEnderecoMac() {
        return mEnderecoMac;
    }

    public void setEnderecoMac(String mEnderecoMac) {
        this.mEnderecoMac = mEnderecoMac;
    }

    public boolean getOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    /**
     * Replaces null name and IPs with "" on this instance itself before writing. The MAC address
     * is written as is.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {

        if (mNome == null) {
            mNome = "";
        }

        if (mIpCentral == null) {
            mIpCentral = "";
        }
        if (mIpExterno == null) {
            mIpExterno = "";
        }

        // readObject reads these fields back in exactly this order.
        s.writeObject(mNome);
        s.writeObject(mIpCentral);
        s.writeObject(mIpExterno);
        s.writeObject(mEnderecoMac);
        s.writeInt(mPortaCentral);
        s.writeBoolean(mForceIp);
    }

    /**
     * Compares versao, then implementacao, then correcao, and returns true when they are equal.
     * For 1.12.4, a requirement of 1.12.5 gives false; 1.13.0 against 1.12.5 gives true.
     */
    public boolean versaoApta(int aVersao, int aImplementacao, int aCorrecao) {
        if (this.versao < aVersao) {
            return false;
        }
        if (this.versao > aVersao) {
            return true;
        }
        if (this.implementacao < aImplementacao) {
            return false;
        }
        if (this.implementacao > aImplementacao) {
            return true;
        }
        if (this.correcao < aCorrecao) {
            return false;
        }
        return true;
    }

    /**
     * Requires at least 1.10.0.
     */
    public boolean versaoAptaParaAvisos() {
        return versaoApta(1, 10, 0);
    }

    /**
     * Mirrors writeObject. An empty external IP goes back to null, the counterpart of the "" that
     * writeObject stores.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        mNome = (String) s.readObject();
        mIpCentral = (String) s.readObject();
        try {
            Object o = s.readObject();
            // A non-String value leaves mIpExterno null.
            if (o instanceof String) {
                mIpExterno = (String) o;
                if (mIpExterno.length() == 0) {
                    mIpExterno = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mEnderecoMac = (String) s.readObject();
        // If the stream ends after the MAC address, the exception is caught and the port and flag
        // keep their defaults of 0 and false.
        try {
            mPortaCentral = s.readInt();
            mForceIp = s.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the central IP when there is no name.
     */
    @Override
    public String getDescricao() {
        if (mNome != null) {
            return mNome;
        }
        return mIpCentral;
    }

    public boolean comunicaMusicaCom4Bytes() {
        return versaoApta(1, 12, 5);
    }

    public boolean temCAT() {
        return versaoApta(1, 15, 0);
    }

    /**
     * Uses the version, implementation and fix numbers of the given feature as the minimum for
     * versaoApta.
     */
    public boolean isCompatible(FEATURE_VERSION version) {
        return this.versaoApta(version.getVersion(), version.getImplementation(), version.getFix());
    }

    public boolean possuiFlagAtividades() {
        return this.versaoApta(1, 23, 0);
    }

    public int getPortaCentral() {
        return mPortaCentral;
    }

    public void setPortaCentral(int mPortaCentral) {
        this.mPortaCentral = mPortaCentral;
    }

    public boolean isForceIp() {
        return mForceIp;
    }

    public void setForceIp(boolean mForceIp) {
        this.mForceIp = mForceIp;
    }
}
