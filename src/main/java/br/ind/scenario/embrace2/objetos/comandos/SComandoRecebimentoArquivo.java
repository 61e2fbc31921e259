/*
 * Carries one chunk of file bytes after the bytes from SComando.getBytes(), with no length prefix
 * added here.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoRecebimentoArquivo extends SComando {

    private byte[] mBuffer;

    public SComandoRecebimentoArquivo() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.RECEBENDO_BYTES_ARQUIVO);
    }

    /**
     * Must be called before getBytes(). The array is kept by reference, so changes to it before
     * the packet is built alter the packet.
     */
    public void setBuffer(byte[] buffer) {
        this.mBuffer = buffer;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        // Enviar Buffer do Arquivo
        vetorComando = SuporteNET.concatenarBytes(vetorComando, mBuffer);

        return vetorComando;
    }

}
