/*
 * Builds a packet that names the notice by the user's email and the notice id. getBytes emits, in
 * order, the type header, a length byte from calcularVersao1byte, the email bytes, and the notice
 * id at width 2.
 */
package br.ind.scenario.embrace2.objetos.comandos.notificacao;

import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

/**
 * Desativa uma notificacao cadastrada na central
 *
 */
public class SComandoDesabilitarNotificacao extends SComandoUsuario{
    private Avisos mAvisos;
    private SUsuario mUsuario;

    public SComandoDesabilitarNotificacao(Avisos aviso, SUsuario usuario) {
        this.mAvisos = aviso;
        this.mUsuario = usuario;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_DESABILITAR_NOTIFICACAO);
    }

    @Override
    public byte[] getBytes() {
        byte[] tipo = montarTipoComando();
        // The user's email must be non-null. Its length counts bytes in the default charset.
        byte[] email = mUsuario.getEmail().getBytes();
        byte[] tamanho = SuporteNET.calcularVersao1byte(email.length);
        byte[] idAviso = SuporteNET.intToByte(mAvisos.getId(), 2);

        return SuporteNET.concatenarBytes(SuporteNET.concatenarBytes(SuporteNET.concatenarBytes(tipo, tamanho), email), idAviso);
    }
}
