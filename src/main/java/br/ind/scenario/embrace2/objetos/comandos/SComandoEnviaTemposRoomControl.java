/*
 * Sends room-control times: the parent's bytes, the environment id as four bytes, then the hour,
 * minute and second taken from the calendar.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;
import java.util.Calendar;

public class SComandoEnviaTemposRoomControl extends SComandoUsuario {
    private final int idAmbiente;
    private final Calendar calendar;

    public SComandoEnviaTemposRoomControl(int idAmbiente, Calendar calendar) {
        super();
        this.idAmbiente = idAmbiente;
        this.calendar = calendar;
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_ENVIA_TEMPOS_ROOM_CONTROL);
    }

    @Override
    public byte[] getBytes() {
        byte[] mComando = super.getBytes();
        try {
            // Hour of day (0–23), minute and second (0–59) each fit in one byte, so 14:05:30 gives
            // 14, 5, 30.
            byte[] horas = {(byte) calendar.get(Calendar.HOUR_OF_DAY),
                    (byte) calendar.get(Calendar.MINUTE),
                    (byte) calendar.get(Calendar.SECOND)};
            // If concatenation fails, the id and time fields are left off.
            mComando = SuporteNET.concatenar(mComando, SuporteNET.intToByte(idAmbiente, 4), horas);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mComando;
    }


}
