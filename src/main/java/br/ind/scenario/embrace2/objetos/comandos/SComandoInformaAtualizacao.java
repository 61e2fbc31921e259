/*
 * Builds the packet that announces a project update by appending a modification timestamp, field
 * by field, after the bytes from SComando.getBytes().
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.objetos.SDataAlteracao;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoInformaAtualizacao extends SComando {

    /**
     * Must be set through setSDataAlteracao before getBytes(), which uses it without a null check.
     */
    private SDataAlteracao mSDataAlteracao;

    public SComandoInformaAtualizacao() {
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_INFORMA_ATUALIZACAO_PROJETO);
    }

    public void setSDataAlteracao(SDataAlteracao mSDataAlteracao) {
        this.mSDataAlteracao = mSDataAlteracao;
    }

    @Override
    public byte[] getBytes() {
        // The six fields follow in day, month, year, hour, minute, second order, each converted by
        // calcularVersao1byte, so the receiver depends on this sequence.
        byte[] vetorComando = super.getBytes();

        // Enviar Data Versão
        vetorComando = SuporteNET.concatenarBytes(vetorComando, SuporteNET.calcularVersao1byte((mSDataAlteracao.getDia())));
        vetorComando = SuporteNET.concatenarBytes(vetorComando, SuporteNET.calcularVersao1byte((mSDataAlteracao.getMes())));
        vetorComando = SuporteNET.concatenarBytes(vetorComando, SuporteNET.calcularVersao1byte((mSDataAlteracao.getAno())));
        vetorComando = SuporteNET.concatenarBytes(vetorComando, SuporteNET.calcularVersao1byte((mSDataAlteracao.getHora())));
        vetorComando = SuporteNET.concatenarBytes(vetorComando, SuporteNET.calcularVersao1byte((mSDataAlteracao.getMinuto())));
        vetorComando = SuporteNET.concatenarBytes(vetorComando, SuporteNET.calcularVersao1byte((mSDataAlteracao.getSegundo())));

        return vetorComando;
    }

}
