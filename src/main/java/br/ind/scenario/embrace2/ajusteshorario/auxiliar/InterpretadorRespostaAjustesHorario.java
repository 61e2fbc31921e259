/*
 * Stateless readers for the time-adjustment packet. Each takes the byte array and a shared
 * AtomicInteger cursor and moves the cursor past the bytes it reads. None checks bounds, so the
 * caller must verify the length first, as AjustesHorarioListener does.
 */
package br.ind.scenario.embrace2.ajusteshorario.auxiliar;

import br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class InterpretadorRespostaAjustesHorario {

    /**
     * A byte of 1 gives FIXO; 0 and every other value give ASTRONOMICO.
     */
    public ModoHorario getModo(byte[] packet, AtomicInteger positionInByteArray) {
        int modoOrdinal = getNextByte(packet, positionInByteArray);
        return modoOrdinal == 1 ? ModoHorario.FIXO : ModoHorario.ASTRONOMICO;
    }

    /**
     * Only the value 1 means true; any other byte means false.
     */
    public boolean possuiMadrugada(byte[] packet, AtomicInteger positionInByteArray) {
        int byteTinha00h00m00s = getNextByte(packet, positionInByteArray);
        return byteTinha00h00m00s == 1;
    }

    /**
     * Reads hour, minute and second, 3 bytes in all, into a Calendar from getInstance, so the date
     * and milliseconds keep their current values.
     */
    public Calendar getTemposDoPeriodo(byte[] packet, AtomicInteger positionInByteArray) {
        byte hours = packet[positionInByteArray.getAndIncrement()];
        byte minutes = packet[positionInByteArray.getAndIncrement()];
        byte seconds = packet[positionInByteArray.getAndIncrement()];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        return calendar;
    }

    /**
     * Lê o nome da localidade em ISO-8859-1, com o comprimento informado.
     */
    public String getNomeLocalidade(byte[] packet, AtomicInteger positionInByteArray, int comprimentoCidade) {
        int startIndex = positionInByteArray.get();
        // The cursor moves past the name before decoding, so it advances even if decoding fails,
        // in which case the empty string is returned.
        int endIndex = positionInByteArray.addAndGet(comprimentoCidade);
        byte[] bytesCidade = Arrays.copyOfRange(packet, startIndex, endIndex);
        String nomeCidade = "";
        try {
            nomeCidade = new String(bytesCidade, "ISO_8859_1");
            // Each " -" becomes ", ", so "A -B" reads "A, B".
            nomeCidade = nomeCidade.replaceAll(" -", ", ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nomeCidade;
    }

    public byte getNextByte(byte[] packet, AtomicInteger position) {
        return packet[position.getAndIncrement()];
    }

    public String getCoordenada(byte[] packet, AtomicInteger positionInByteArray) {
        // Reads 3 bytes: a direction character, then degrees and minutes masked to 0..255. Bytes
        // '-', 23, 5 give "-23º5'", and any other direction byte gives "23º5'".
        final byte directionInByte = getNextByte(packet, positionInByteArray);
        final int degrees = getNextByte(packet, positionInByteArray) & 0xFF;
        final int minutes = getNextByte(packet, positionInByteArray) & 0xFF;
        String direction = new String(new byte[]{directionInByte});
        String signal = "-".equals(direction) ? direction : "";
        return String.format("%s%dº%d'", signal, degrees, minutes);
    }
}
