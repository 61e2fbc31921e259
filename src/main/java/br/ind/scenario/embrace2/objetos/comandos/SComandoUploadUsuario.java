package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoUploadUsuario extends SComandoAutenticacaoUsuario {

    public SComandoUploadUsuario(){
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_UPLOAD_USUARIO);
    }

    @Override
    public byte[] getBytes() {

        byte[] vetorPacote = montarTipoComando();

        byte[] mStringEmail = mUsuario.getEmail().getBytes();
        byte[] mTamanhoEmailBytes = SuporteNET.intToByte(mStringEmail.length, 1);

        //Enviar Tamanho do Email
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mTamanhoEmailBytes);

        //Enviar Email
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mStringEmail);

        //Enviar Data e horária da versão do servidor
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mUsuario.getDataVersaoBytes());

        //Enviar o número de strings GUIDs dos projetos
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, SuporteNET.intToByte(mUsuario.getListaGuidProjeto().size(), 1));

        for(String mGuidProjeto : mUsuario.getListaGuidProjeto()){

            //Enviar o string GUID do projeto
            vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mGuidProjeto.getBytes());

        }

        return vetorPacote;
    }
}
