/*
 * Starts a user photo upload: after the montarTipoComando() header it sends one byte of value 1,
 * one email length byte, and the email bytes of the inherited mUsuario.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoUploadFotoUsuario extends SComandoAutenticacaoUsuario {

    public SComandoUploadFotoUsuario(){
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_ENVIAR_FOTO_USUARIO);
    }

    @Override
    public byte[] getBytes() {

        byte[] vetorPacote = montarTipoComando();

        // mUsuario comes from SComandoAutenticacaoUsuario and must hold a user with an email, or
        // this throws NullPointerException.
        byte[] mStringEmail = mUsuario.getEmail().getBytes();
        byte[] mTamanhoEmailBytes = SuporteNET.intToByte(mStringEmail.length, 1);

        byte mResolucao = (1);

        // Enviar Foto
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, new byte[] {mResolucao});

        //Enviar Tamanho do Email
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mTamanhoEmailBytes);

        //Enviar Email
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mStringEmail);

        return vetorPacote;
    }
}
