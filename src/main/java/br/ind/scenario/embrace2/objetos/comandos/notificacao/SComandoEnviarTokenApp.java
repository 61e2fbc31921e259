/*
 * The packet is the type header, a token length from intToByte with width 1, then the token bytes
 * in the default charset, and mToken must be non-null. Unlike the notice commands, this class
 * extends SComando rather than SComandoUsuario.
 */
package br.ind.scenario.embrace2.objetos.comandos.notificacao;

import br.ind.scenario.embrace2.objetos.comandos.SComando;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

/**
 * Comando que envia o token do APP para a central
 *
 */
public class SComandoEnviarTokenApp extends SComando{
    private String mToken;

    public SComandoEnviarTokenApp(String token) {
        this.mToken = token;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_TOKEN_APP);
    }

    @Override
    public byte[] getBytes() {
        byte[] tipo = montarTipoComando();
        byte[] token = mToken.getBytes();
        return SuporteNET.concatenarBytes(SuporteNET.concatenarBytes(tipo, SuporteNET.intToByte(token.length, 1)), token);
    }
}
