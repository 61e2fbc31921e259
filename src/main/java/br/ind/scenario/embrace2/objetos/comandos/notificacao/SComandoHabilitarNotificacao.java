/*
 * Uses the same layout as the disable command: type header, email length from calcularVersao1byte,
 * the user's email bytes, then the notice id at width 2. Only the packet type,
 * COMANDO_HABILITAR_NOTIFICACAO, differs.
 */
package br.ind.scenario.embrace2.objetos.comandos.notificacao;

import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

/**
 * Ativa uma notificacao cadastrada na central
 *
 */
public class SComandoHabilitarNotificacao extends SComandoUsuario{
    private Avisos mAvisos;
    private SUsuario mUsuario;

    public SComandoHabilitarNotificacao(Avisos aviso, SUsuario usuario) {
        this.mAvisos = aviso;
        this.mUsuario = usuario;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_HABILITAR_NOTIFICACAO);
    }

    @Override
    public byte[] getBytes() {
        byte[] tipo = montarTipoComando();
        // The user's email must be non-null, and the length counts default-charset bytes.
        byte[] email = mUsuario.getEmail().getBytes();
        byte[] tamanho = SuporteNET.calcularVersao1byte(email.length);
        byte[] idAviso = SuporteNET.intToByte(mAvisos.getId(), 2);

        return SuporteNET.concatenarBytes(SuporteNET.concatenarBytes(SuporteNET.concatenarBytes(tipo, tamanho), email), idAviso);
    }
}
