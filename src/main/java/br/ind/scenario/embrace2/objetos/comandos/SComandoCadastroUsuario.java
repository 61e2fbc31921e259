/*
 * Serializes a user registration: the header, the email with its length, three flag bytes, an
 * optional name and an optional password, each of the variable fields preceded by a one-byte
 * length.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoCadastroUsuario extends SComandoAutenticacaoUsuario {
    /**
     * The implicit super() first sets the authentication type; this line replaces it with the
     * registration type.
     */
    public SComandoCadastroUsuario() {
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_CADASTRO_USUARIO);
    }

    public byte[] getBytes(){
        // Calls montarTipoComando directly instead of super.getBytes, which would append the login
        // email and password and duplicate those fields.
        byte []mComando = montarTipoComando();

        byte []byteSenha = new byte[0];
        byte []byteEmail = mUsuario.getEmail().getBytes();
        byte []byteTamanhoEmail = SuporteNET.intToByte(byteEmail.length, 1);
        byte []byteNome = new byte[0];

        // A null name gives a zero length byte and no name bytes.
        if(mUsuario.getNome() != null)
            byteNome = mUsuario.getNome().getBytes();

        byte []byteTamanhoNome = SuporteNET.intToByte(byteNome.length, 1);
        byte []byteAdmin = new byte[1];
        byte []byteRemoto = new byte[1];
        byte []byteAtivo = new byte[1];
        // Each flag takes one byte: 1 for true, 0 for false.
        byteAdmin[0] = (mUsuario.getAdmin()?(byte)1:(byte)0);
        byteRemoto[0] = (mUsuario.getAcessoRemoto()?(byte)1:(byte)0);
        byteAtivo[0] = (mUsuario.getAtivo()?(byte)1:(byte)0);
        // A null, empty or whitespace-only password is sent as length 0 with no bytes; any other
        // password is sent in its convertPassMd5 form.
        if(mUsuario.getSenha() != null && mUsuario.getSenha().trim().length() > 0){
            String senha = SuporteNET.convertPassMd5(mUsuario.getSenha());

            byteSenha = senha.getBytes();
        }
        byte []byteTamanhoSenha = SuporteNET.intToByte(byteSenha.length, 1);

        mComando = SuporteNET.concatenarBytes(mComando, byteTamanhoEmail);
        mComando = SuporteNET.concatenarBytes(mComando, byteEmail);
        mComando = SuporteNET.concatenarBytes(mComando, byteAdmin);
        mComando = SuporteNET.concatenarBytes(mComando, byteRemoto);
        mComando = SuporteNET.concatenarBytes(mComando, byteAtivo);
        mComando = SuporteNET.concatenarBytes(mComando, byteTamanhoNome);
        mComando = SuporteNET.concatenarBytes(mComando, byteNome);
        mComando = SuporteNET.concatenarBytes(mComando, byteTamanhoSenha);
        mComando = SuporteNET.concatenarBytes(mComando, byteSenha);

        return mComando;
    }
}
