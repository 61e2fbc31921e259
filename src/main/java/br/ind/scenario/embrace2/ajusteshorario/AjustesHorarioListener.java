/*
 * Decodes time-adjustment packets from the central into an AjustesHorarioModel and hands it to
 * registered observers on the UI thread. receiveCommand reads the packet in order through one
 * AtomicInteger cursor, and each InterpretadorRespostaAjustesHorario call advances it by the bytes
 * it consumes, so the call order must match the packet layout. Packets of any other type return
 * false. Packets of this type always return true, even when too short to decode, and in that case
 * no observer is notified.
 */
package br.ind.scenario.embrace2.ajusteshorario;

import android.app.Activity;

import br.ind.scenario.embrace2.ajusteshorario.auxiliar.AjustesHorarioModel;
import br.ind.scenario.embrace2.ajusteshorario.auxiliar.InterpretadorRespostaAjustesHorario;
import br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.Period;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.PeriodEnum;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AjustesHorarioListener implements VisualProjetoGeradoCommunicationObserver {

    private final List<Observer> observerList = new ArrayList<>();
    private final Activity activity;

    public AjustesHorarioListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The loop runs later on the UI thread through the activity, so observers may touch views, and
     * it reads observerList as it stands at that moment.
     */
    public void receiveAjustesHorario(AjustesHorarioModel dadosHorario) {
        activity.runOnUiThread(() -> {
            for (Observer remoteTimeAdjustmentObserver : observerList)
                remoteTimeAdjustmentObserver.receiveAjustesHorario(dadosHorario);
        });
    }

    public void addObserver(Observer observer) {
        observerList.add(observer);
    }

    public void removeObserver(Observer observer) {
        observerList.remove(observer);
    }

    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL packetType, byte[] packet) {
        if (packetType != TIPO_PACOTE_CENTRAL.COMANDO_AJUSTES_HORARIO)
            return false;
        // 18 bytes is the fixed part: 1 mode byte, four 3-byte periods (12), 1 early-morning flag,
        // one 3-byte early-morning period and 1 city-length byte, 1+12+1+3+1+... = 18.
        if (packet.length < 18) // Pacote curto demais: consumido sem ser interpretado.
            return true;
        AtomicInteger position = new AtomicInteger();
        InterpretadorRespostaAjustesHorario interpretador = new InterpretadorRespostaAjustesHorario();
        ModoHorario modo = interpretador.getModo(packet, position);
        Period periodDiaFixo = new Period(PeriodEnum.DIA, interpretador.getTemposDoPeriodo(packet, position));
        Period periodNoiteFixo = new Period(PeriodEnum.NOITE, interpretador.getTemposDoPeriodo(packet, position));
        Period periodDiaAstronomico = new Period(PeriodEnum.DIA, interpretador.getTemposDoPeriodo(packet, position));
        Period periodNoiteAstronomico = new Period(PeriodEnum.NOITE, interpretador.getTemposDoPeriodo(packet, position));
        boolean possuiMadrugada = interpretador.possuiMadrugada(packet, position);
        Period periodMadrugadaFixo = new Period(PeriodEnum.MADRUGADA, interpretador.getTemposDoPeriodo(packet, position));
        // O pacote traz um único período de madrugada, usado para os dois modos.
        Period periodMadrugadaAstronomico = periodMadrugadaFixo.clonar();
        // Masked to 0..255, so a length byte 0xC8 reads as 200 instead of -56.
        int comprimentoCidade = interpretador.getNextByte(packet, position) & 0xFF;
        // Nome da localidade seguido de duas coordenadas de 3 bytes cada.
        if (packet.length - position.get() < comprimentoCidade + 6)
            return true;
        // Reached only when the remaining bytes hold the name plus two 3-byte coordinates, so the
        // reads below stay inside the array.
        String nomeCidade = interpretador.getNomeLocalidade(packet, position, comprimentoCidade);
        // The hemisphere suffixes are fixed; only a '-' direction byte adds a sign, giving for
        // example "-23º5' S".
        String latitude = interpretador.getCoordenada(packet, position) + " S";
        String longitude = interpretador.getCoordenada(packet, position) + " W";
        AjustesHorarioModel dadosHorario = new AjustesHorarioModel(modo, periodDiaFixo, periodNoiteFixo,
                periodDiaAstronomico, periodNoiteAstronomico, possuiMadrugada, periodMadrugadaFixo, periodMadrugadaAstronomico,
                nomeCidade, latitude, longitude);
        receiveAjustesHorario(dadosHorario);
        return true;
    }

    @Override
    public void clearMirror() {

    }

    public interface Observer {
        void receiveAjustesHorario(AjustesHorarioModel dadosHorario);
    }
}
