/*
 * Serializes login credentials: the header, then a length byte and the email bytes, then a length
 * byte and the password passed through convertPassMd5. Subclasses reuse the user field but write
 * their own layouts.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoAutenticacaoUsuario extends SComando {

    protected SUsuario mUsuario;

    public SComandoAutenticacaoUsuario() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_AUTENTICACAO_USUARIO);
    }

    public void setUsuario(SUsuario usuario) {
        this.mUsuario = usuario;
    }


    /**
     * setUsuario must be called first, or mUsuario is null and reading the email throws. The email
     * length counts encoded bytes, while the password length counts the characters of the
     * converted string.
     */
    public byte[] getBytes() {
        byte []mComando = super.getBytes();
        byte []byteEmail = mUsuario.getEmail().getBytes();

        byte []byteTamanhoEmail = SuporteNET.calcularVersao1byte(byteEmail.length);
        String senha = SuporteNET.convertPassMd5(mUsuario.getSenha());
        byte []byteTamanhoSenha = SuporteNET.calcularVersao1byte(senha.length());

        mComando = SuporteNET.concatenarBytes(mComando, byteTamanhoEmail);
        mComando = SuporteNET.concatenarBytes(mComando, byteEmail);
        mComando = SuporteNET.concatenarBytes(mComando, byteTamanhoSenha);
        mComando = SuporteNET.concatenarBytes(mComando, senha.getBytes());

        return mComando;
    }
}
