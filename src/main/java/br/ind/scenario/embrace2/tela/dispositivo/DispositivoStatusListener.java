/*
 * Watches central packets for device status commands and reports only offline devices to the
 * observer. Any other command returns false; status packets return true even when too short to
 * decode, so they always count as handled. clearMirror does nothing.
 */
package br.ind.scenario.embrace2.tela.dispositivo;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DispositivoStatusListener implements VisualProjetoGeradoCommunicationObserver {

    private final Observer observer;

    public interface Observer {
        void receiveOfflineDevice(String deviceAddress, int deviceCode);
    }

    public DispositivoStatusListener(Observer observer) {
        this.observer = observer;
    }

    // Packet: address length byte, address, 4-byte device code, status byte (1 = online)
    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL command, byte[] data) {
        if(command != TIPO_PACOTE_CENTRAL.COMANDO_DISPOSITIVO_STATUS)
            return false;

        if (data.length < 1)
            return true;

        int tamanhoEndereco = data[0] & 0xFF;
        // One length byte, the address, four code bytes and one status byte make address length
        // plus 6; for example, a 3-byte address needs at least 9 bytes, with the status at index
        // 8.
        if(data.length < tamanhoEndereco + 6)
            return true;

        int posicaoInicial = 1;
        int posicaoFinal = posicaoInicial + tamanhoEndereco;
        // ISO-8859-1 maps each byte to exactly one character, so the address keeps its byte
        // length.
        String deviceAddress = new String(Arrays.copyOfRange(data, posicaoInicial, posicaoFinal), StandardCharsets.ISO_8859_1);

        posicaoInicial = posicaoFinal;
        posicaoFinal += 4;
        int deviceCode = SuporteNET.bytesToInt(Arrays.copyOfRange(data, posicaoInicial, posicaoFinal));

        posicaoInicial = posicaoFinal;
        boolean isOnline = data[posicaoInicial] == 0x01;

        // An online status produces no callback at all.
        if(!isOnline)
            observer.receiveOfflineDevice(deviceAddress, deviceCode);

        return true;
    }



    @Override
    public void clearMirror() {

    }
}
