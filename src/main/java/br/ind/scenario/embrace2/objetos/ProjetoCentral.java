/*
 * Serializable description of a project on a central: its name, size, GUID, IP, change date,
 * flags, password and owning Central. Apart from the combined GUID, every field is a plain
 * property. getGuidComMac builds a project GUID suffixed with the central's MAC address on first
 * request and caches it.
 */
package br.ind.scenario.embrace2.objetos;

import java.io.Serializable;

public class ProjetoCentral implements Serializable {
    private String nome;
    private int tamanho;
    private String guidProjeto;
    private String ipCentral;
    private SDataAlteracao mDataAlteracao;
    private boolean retina;
    private boolean projetoUsuario;
    private String mSenhaProjeto;
    /**
     * Central holds the MAC address that getGuidComMac appends.
     */
    private Central central;

    /**
     * Cached GUID-plus-MAC value. It stays null until a central with a MAC address is set, or
     * until setGuidComMac assigns it.
     */
    private String mGuidComMac;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public String getGuidProjeto() {
        return guidProjeto;
    }

    public void setGuidProjeto(String guidProjeto) {
        this.guidProjeto = guidProjeto;
    }

    public SDataAlteracao getDataAlteracao() {
        return mDataAlteracao;
    }

    public void setDataAlteracao(SDataAlteracao mDataAlteracao) {
        this.mDataAlteracao = mDataAlteracao;
    }

    public boolean isRetina() {
        return retina;
    }

    public void setRetina(boolean bol) {
        retina = bol;
    }

    public void setCentral(Central c) {
        central = c;
    }

    public Central getCentral() {
        return central;
    }

    public String getSenhaProjeto() {
        return mSenhaProjeto;
    }

    public void setSenhaProjeto(String mSenhaProjeto) {
        this.mSenhaProjeto = mSenhaProjeto;
    }

    public boolean isProjetoUsuario() {
        return projetoUsuario;
    }

    public void setProjetoUsuario(boolean projetoUsuario) {
        this.projetoUsuario = projetoUsuario;
    }

    /**
     * Concatenates guidProjeto with the central's MAC address, for example "G" and "M" give "GM".
     * It stores the result and reuses it on later calls. Changing the GUID or the central after
     * the first build does not update it; only setGuidComMac does.
     */
    public String getGuidComMac() {
        if (mGuidComMac == null) {
            if (central != null && central.getEnderecoMac() != null) {
                mGuidComMac = guidProjeto + central.getEnderecoMac();
            }
        }
        return mGuidComMac;
    }

    public void setGuidComMac(String mGuidComMac) {
        this.mGuidComMac = mGuidComMac;
    }
}
