/*
 * Sends time adjustments: after the parent's bytes come a mode byte and three hour-minute-zero
 * triples for dia, noite and madrugada, in that order.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;
import java.util.Calendar;

public class SComandoEnviarAjustesHorario extends SComandoUsuario {

    private final ModoHorario modo;
    private final Calendar dia;
    private final Calendar noite;
    private final Calendar madrugada;

    /**
     * All three calendars must be non-null, because getBytes reads each one.
     */
    public SComandoEnviarAjustesHorario(ModoHorario modo, Calendar dia, Calendar noite, Calendar madrugada) {
        super();
        this.modo = modo;
        this.dia = dia;
        this.noite = noite;
        this.madrugada = madrugada;
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_ENVIA_AJUSTES_HORARIO);
    }

    @Override
    public byte[] getBytes() {
        // If concatenation throws, the stack trace is printed and the parent's bytes go out
        // without the mode or the times.
        try {
            return concatenarModoAndTempo();
        } catch (IOException ex) {
            ex.printStackTrace();
            return super.getBytes();
        }
    }

    private byte[] concatenarModoAndTempo() throws IOException {
        return SuporteNET.concatenar(super.getBytes(),
                new byte[]{modo.getValor()},
                getBytesTempo(dia),
                getBytesTempo(noite),
                getBytesTempo(madrugada));
    }

    /**
     * Seconds are not sent and the third byte is always zero, so 22:15 gives 22, 15, 0.
     */
    private byte[] getBytesTempo(Calendar calendar) {
        return new byte[]{
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) 0
        };
    }
}
