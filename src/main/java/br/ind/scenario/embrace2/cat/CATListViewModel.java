/*
 * Keeps a mirror of CAT statuses reported by the central, keyed by ambiente and CAT type, and
 * sends status change requests back to it. receiveCommand parses status packets, updates the
 * mirror and posts a copy of it through LiveData. getCATStatusMap reads the same mirror under the
 * same lock, so both can run on different threads.
 */
package br.ind.scenario.embrace2.cat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.cat.models.ambientes.CATID;
import br.ind.scenario.embrace2.objetos.comandos.SComandoSolicitaMudancaEstadoCAT;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CATListViewModel extends ViewModel implements VisualProjetoGeradoCommunicationObserver {

    /**
     * The values posted here are snapshot copies of catMapEspelho, so observers read them without
     * needing the lock.
     */
    private final MutableLiveData<Map<CATID, CATStatus>> catMapEspelhoLiveData;
    private final Map<CATID, CATStatus> catMapEspelho;

    public CATListViewModel() {
        this.catMapEspelhoLiveData = new MutableLiveData<>();
        this.catMapEspelho = new HashMap<>();
    }

    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL comando, byte[] bytes) {
        // Returns false for any other packet type. For this type it returns true even when the
        // payload is too short to parse.
        if (comando != TIPO_PACOTE_CENTRAL.COMANDO_RECEBE_STATUS_CAT)
            return false;

        if (bytes.length < 2)
            return true;

        // The first 2 bytes hold the item count, followed by 6-byte items. For example, a 14-byte
        // packet leaves room for two items; if its count says 3, parsing stops after the second. A
        // negative count reads no items.
        short numItems = SuporteNET.bytesToShort(Arrays.copyOfRange(bytes, 0, 2));

        bytes = Arrays.copyOfRange(bytes, 2, bytes.length);

        // cada item: idAmbiente (4 bytes), tipo do CAT (1 byte), status (1 byte)
        for (short i = 0; i < numItems; i++) {
            if (bytes.length < 6)
                return true;

            int idAmbiente = SuporteNET.bytesToInt(Arrays.copyOfRange(bytes, 0, 4));
            byte catID = bytes[4];
            CATStatus status = CATStatus.getCATStatus(bytes[5]);

            synchronized (this.catMapEspelho) {
                this.catMapEspelho.put(new CATID(idAmbiente, catID), status);
                // postValue works from a background thread. Posts made before the main thread runs
                // deliver only the last one, but each is a copy of the whole accumulated map, so no item is lost.
                this.catMapEspelhoLiveData.postValue(new HashMap<>(this.catMapEspelho));
            }

            // Drops the parsed item so the next one starts at index 0.
            bytes = Arrays.copyOfRange(bytes, 6, bytes.length);
        }

        return true;
    }

    @Override
    public void clearMirror() {

    }

    public MutableLiveData<Map<CATID, CATStatus>> getCatMapEspelhoLiveData() {
        return catMapEspelhoLiveData;
    }

    /**
     * Builds, from the mirror at call time, the statuses of one ambiente keyed by CAT type. An
     * ambiente with no reports gives an empty map.
     */
    public Map<Byte, CATStatus> getCATStatusMap(int idAmbiente) {
        Map<Byte, CATStatus> catStatusMap = new HashMap<>();

        synchronized (this.catMapEspelho) {
            for (CATID catID : this.catMapEspelho.keySet()) {
                if (catID.getIdAmbiente() != idAmbiente)
                    continue;

                catStatusMap.put(catID.getTipo(), this.catMapEspelho.get(catID));
            }
        }

        return catStatusMap;
    }

    /**
     * Only sends the request. The mirror changes only through receiveCommand.
     */
    public void solicitarMudancaEstadoCAT(int idAmbiente, byte idCAT, CATStatus status) {
        GerenciadorProjeto
                .getInstance()
                .enviarComando(new SComandoSolicitaMudancaEstadoCAT(idAmbiente, idCAT, status));
    }
}
