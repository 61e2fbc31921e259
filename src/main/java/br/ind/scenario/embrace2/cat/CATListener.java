/*
 * Parses COMANDO_RECEBE_CAT packets from the central and passes their header fields and remaining
 * payload to the registered observers. Delivery is posted to the activity's UI thread, and each
 * observer is called in the order it was added.
 */
package br.ind.scenario.embrace2.cat;

import android.app.Activity;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CATListener implements VisualProjetoGeradoCommunicationObserver {
    private final List<CATListener.Observer> observerList;
    private final Activity activity;

    public CATListener(Activity activity) {
        this.observerList = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * The loop runs later on the UI thread, over the observer list as it stands at that time, so
     * observers may update views.
     */
    public void receiveCATResponse(byte[] response, int idAmbiente, byte idCAT, short quantidadeSecoes) {
        this.activity.runOnUiThread(() -> {
            for (CATListener.Observer observer : observerList)
                observer.receiveCATResponse(response, idAmbiente, idCAT, quantidadeSecoes);
        });
    }

    public void addObserver(CATListener.Observer observer) {
        this.observerList.add(observer);
    }

    /**
     * Removes one occurrence, matched with equals. Removing an observer that was never added does
     * nothing.
     */
    public void removeObserver(CATListener.Observer observer) {
        this.observerList.remove(observer);
    }

    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL comando, byte[] bytes) {
        if(comando != TIPO_PACOTE_CENTRAL.COMANDO_RECEBE_CAT)
            return false;

        // The header is 7 bytes: 4 for the ambiente id, 1 for the CAT, and 2 for the section count. Any
        // remaining bytes form the response. For example, 10 bytes give a 3-byte response, and 7
        // bytes give an empty one.
        if(bytes.length < 7)
            return true;

        int idaAmbiente = SuporteNET.bytesToInt(Arrays.copyOfRange(bytes, 0, 4));
        byte idCAT = bytes[4];
        short quantidadeSecoes = SuporteNET.bytesToShort(Arrays.copyOfRange(bytes, 5, 7));
        byte[] response = Arrays.copyOfRange(bytes, 7, bytes.length);

        this.receiveCATResponse(response, idaAmbiente, idCAT, quantidadeSecoes);

        return true;
    }

    @Override
    public void clearMirror() {

    }

    /**
     * Receives the parsed ambiente id, CAT and section count, along with the payload that follows
     * the 7-byte header.
     */
    public interface Observer {
        void receiveCATResponse(byte[] response, int idAmbiente, byte idCAT, short quantidadeSecoes);
    }
}
