/*
 * The remove packet carries no user data. It is just the type header for
 * COMANDO_EXCLUIR_NOTIFICACAO followed by the notice id encoded with width 2, the same id width
 * used when the notice is registered, enabled or disabled.
 */
package br.ind.scenario.embrace2.objetos.comandos.notificacao;

import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

/**
 * Remove uma notificacao cadastrada na central
 *
 */
public class SComandoRemoverNotificacao extends SComandoUsuario{
    private Avisos mAvisos;

    public SComandoRemoverNotificacao(Avisos aviso) {
        this.mAvisos = aviso;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_EXCLUIR_NOTIFICACAO);
    }

    @Override
    public byte[] getBytes() {
        byte[] tipo = montarTipoComando();
        byte[] idAviso = SuporteNET.intToByte(mAvisos.getId(), 2);

        return SuporteNET.concatenarBytes(tipo, idAviso);
    }
}
