/*
 * Parses harvesting packets into HarvestingData entries and forwards them to registered observers.
 * receiveCommand handles only COMANDO_RECEBE_HARVESTING packets: it decodes a sequence of records
 * and passes the list to receiveData, which notifies every observer on the activity's UI thread.
 * It declines other packet types by returning false.
 */
package br.ind.scenario.embrace2.componentes.harvesting;

import android.app.Activity;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdvancedHarvestingListener implements VisualProjetoGeradoCommunicationObserver {
    private final Activity activity;
    private final List<Observer> observerList = new ArrayList<>();

    public AdvancedHarvestingListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Observers run on the UI thread, so they can touch views directly, and each one receives the
     * same list instance.
     */
    public void receiveData(final List<HarvestingData> data) {
        activity.runOnUiThread(() -> {
            for (Observer observer: observerList) {
                observer.receiveData(data);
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
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL tipoPacote, byte[] data) {
        if (tipoPacote != TIPO_PACOTE_CENTRAL.COMANDO_RECEBE_HARVESTING) {
            return false;
        }

        List<HarvestingData> dataList = new ArrayList<>();

        byte[] cur = data;
        // Each record is a 4-byte id, a 1-byte name length n, n name bytes in ISO-8859-1, then
        // seven 2-byte values (setPoint, dimMin, dimMax, hysteresis, lim1, delta1, delta2), for n
        // + 19 bytes in all. A 3-character name gives a 22-byte record.
        do {
            // A record cut short at any stage is dropped and parsing stops, but the entries
            // already decoded are kept.
            if (cur.length < 5) {
                break;
            }

            int id = SuporteNET.bytesToInt(Arrays.copyOfRange(cur, 0, 4));

            // Masking makes the length unsigned, in the range 0 to 255.
            int tamanhoNome = cur[4] & 0xFF;
            if (cur.length < (tamanhoNome + 5)) {
                break;
            }

            String nome = new String(Arrays.copyOfRange(cur, 5, tamanhoNome + 5), StandardCharsets.ISO_8859_1);

            if (cur.length < (tamanhoNome + 5 + 14)) {
                break;
            }
            short setPoint = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5, tamanhoNome + 5 + 2));
            short dimMin = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5 + 2, tamanhoNome + 5 + 2 + 2));
            short dimMax = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5 + 2 + 2, tamanhoNome + 5 + 2 + 2 + 2));
            short hysteresis = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5 + 2 + 2 + 2, tamanhoNome + 5 + 2 + 2 + 2 + 2));
            short lim1 = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5 + 2 + 2 + 2 + 2, tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2));
            short delta1 = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2, tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2 + 2));
            short delta2 = SuporteNET.bytesToShort(Arrays.copyOfRange(cur, tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2 + 2, tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2 + 2 + 2));

            dataList.add(new HarvestingData(
                    id,
                    nome,
                    setPoint,
                    dimMin,
                    dimMax,
                    hysteresis,
                    lim1,
                    delta1,
                    delta2
            ));

            // Stops when no bytes follow this record; otherwise the next record starts right after
            // it, at offset n + 19.
            if (cur.length <= (tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2 + 2 + 2)) {
                break;
            }
            cur = Arrays.copyOfRange(cur, tamanhoNome + 5 + 2 + 2 + 2 + 2 + 2 + 2 + 2, cur.length);
        } while (true);

        // Even an empty or unparseable payload delivers a list, possibly empty, to observers and
        // counts as handled.
        receiveData(dataList);
        return true;
    }

    @Override
    public void clearMirror() { }

    public interface Observer {
        void receiveData(List<HarvestingData> data);
    }
}
