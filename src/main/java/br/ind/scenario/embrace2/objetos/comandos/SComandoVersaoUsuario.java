/*
 * Sends the inherited user's email, prefixed with a one-byte length, followed by the bytes from
 * the user's getDataVersaoBytes(), all after the montarTipoComando() header.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoVersaoUsuario extends SComandoAutenticacaoUsuario {

    public SComandoVersaoUsuario(){
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_VERSAO_USUARIO);
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorPacote = montarTipoComando();

        byte[] mStringEmail = mUsuario.getEmail().getBytes();
        // intToByte(..., 1) packs the email's byte count into a single byte; mUsuario and its
        // email must be non-null.
        byte[] mTamanhoEmailBytes = SuporteNET.intToByte(mStringEmail.length, 1);

        //Enviar Tamanho do Email
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mTamanhoEmailBytes);

        //Enviar Email
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mStringEmail);

        //Enviar Data e horária da versão do usuário
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mUsuario.getDataVersaoBytes());

        return vetorPacote;
    }
}
