/*
 * Base of every command here: it holds a packet type and a sequence byte, writes them as a
 * two-byte header, and carries an optional listener for when the command is sent. Subclasses set
 * their type in their constructors and extend getBytes by appending payload after this header.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.util.Objects;

public class SComando {

    public interface ComandoEnviadoListener{
        void comandoEnviado();
    }

    static final byte PC_DISPOSITIVO_NAO_RETINA = 0x00;

    static final byte PC_DISPOSITIVO_RETINA = 0x01;
    private ComandoEnviadoListener mComandoEnviadoListener;

    /**
     * Stays NENHUM until a subclass constructor sets a type.
     */
    private TIPO_PACOTE_CENTRAL mTipoComandoCentral = TIPO_PACOTE_CENTRAL.NENHUM;
    private byte mSequencia;

    public TIPO_PACOTE_CENTRAL getTipoComandoCentral() {
        return mTipoComandoCentral;
    }

    public void setTipoComandoCentral(TIPO_PACOTE_CENTRAL TipoComandoCentral) {
        mTipoComandoCentral = TipoComandoCentral;
    }

    public byte getSequencia() {
        return mSequencia;
    }

    public void setSequencia(byte sequencia) {
        this.mSequencia = sequencia;
    }

    /**
     * The header is always two bytes: the type's byte code followed by the sequence, so sequence 5
     * gives {code, 0x05}.
     */
    protected byte[] montarTipoComando() {
        return new byte[]{TIPO_PACOTE_CENTRAL.getByte(mTipoComandoCentral), mSequencia};
    }

    public byte[] getBytes() {
        return montarTipoComando();
    }

    @Override
    public String toString() {
        return "Tipo comando " + mTipoComandoCentral.toString();
    }

    /**
     * Equality needs the exact same runtime class, type and sequence; the listener is ignored, so
     * two commands that differ only in their listener are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SComando comando = (SComando) o;
        return mSequencia == comando.mSequencia && mTipoComandoCentral == comando.mTipoComandoCentral;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTipoComandoCentral, mSequencia);
    }

    public ComandoEnviadoListener getComandoEnviadoListener() {
        return mComandoEnviadoListener;
    }

    public void setComandoEnviadoListener(ComandoEnviadoListener comandoEnviadoListener) {
        mComandoEnviadoListener = comandoEnviadoListener;
    }
}
