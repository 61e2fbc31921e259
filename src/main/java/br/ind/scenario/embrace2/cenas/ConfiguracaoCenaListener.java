package br.ind.scenario.embrace2.cenas;

import android.app.Activity;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Converts COMANDO_TEMPOS_ROOM_CONTROL packets into an ambiente id and a clock time, then forwards
 * both to every registered Observer on the UI thread.
 */
public class ConfiguracaoCenaListener implements VisualProjetoGeradoCommunicationObserver {

    public interface Observer {
        void receiveTempo(int idAmbiente, Calendar horario);
    }

    private final Activity activity;
    private final List<Observer> observerList = new ArrayList<>();


    public ConfiguracaoCenaListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * recebe o id do ambiente e o horário para atualizar a view quando estiver configurando
     * uma cena
     */
    public void receiveTempo(int idAmbiente, Calendar horario) {
        // Observers run on the UI thread so they can update views directly. The list is iterated
        // there, not on the caller's thread.
        activity.runOnUiThread(() -> {
            for (Observer observer : observerList) {
                observer.receiveTempo(idAmbiente, horario);
            }
        });
    }

    public void addObserver(Observer observer) {
        observerList.add(observer);
    }

    public void removeObserver(Observer observer) {
        observerList.remove(observer);
    }

    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL tipo_pacote, byte[] data) {
        if (tipo_pacote == null) {
            return false;
        }
        boolean atendeu;
        switch (tipo_pacote) {
            case COMANDO_TEMPOS_ROOM_CONTROL:
                // A packet shorter than 7 bytes still counts as handled. It is dropped without
                // notifying any observer.
                atendeu = true;
                if (data.length < 7) {
                    break;
                }
                // Layout: bytes 0-3 hold the ambiente id, decoded by SuporteNET.bytesToInt. Bytes 4-6
                // hold hour, minute and second as unsigned bytes, so 0xFF reads as 255, not -1.
                int idAmbiente = SuporteNET.bytesToInt(Arrays.copyOfRange(data, 0, 4));
                int hora = data[4] & 0xFF;
                int minuto = data[5] & 0xFF;
                int segundo = data[6] & 0xFF;
                // Date and milliseconds keep their current values. Only hour, minute and second
                // come from the packet.
                Calendar horario = Calendar.getInstance();
                horario.set(Calendar.HOUR_OF_DAY, hora);
                horario.set(Calendar.MINUTE, minuto);
                horario.set(Calendar.SECOND, segundo);

                receiveTempo(idAmbiente, horario);
                break;
            default:
                atendeu = false;
                break;
        }

        return atendeu;
    }

    @Override
    public void clearMirror() {

    }
}
