/*
 * Activates a scene: after the parent's bytes it appends the environment id and the scene code,
 * each requested as four bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;

public class SComandoAtivarCena extends SComandoUsuario {
    private final int idAmbiente;
    private final int codigoCena;

    public SComandoAtivarCena(int idAmbiente, int codigoCena) {
        super();
        this.idAmbiente = idAmbiente;
        this.codigoCena = codigoCena;
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_ATIVAR_CENA);
    }

    @Override
    public byte[] getBytes() {
        byte[] mComando = super.getBytes();
        // If concatenation throws, the stack trace is printed and the result is only the parent's
        // bytes, without either id.
        try {
            mComando = SuporteNET.concatenar(mComando, SuporteNET.intToByte(idAmbiente, 4),
                    SuporteNET.intToByte(codigoCena, 4));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mComando;
    }


}
