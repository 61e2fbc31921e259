package br.ind.scenario.embrace2.visual.communication;

import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

/**
 * Receives the packets that the central sends to a generated project. Each observer looks only at
 * the packet types it understands.
 */
public interface VisualProjetoGeradoCommunicationObserver {

    /**
     * @param packetType type of the received packet
     * @param packet     the packet's payload bytes
     * @return true when this observer handled the packet type, false when it is not one of its
     * types
     */
    boolean receiveCommand(TIPO_PACOTE_CENTRAL packetType, byte[] packet);

    /**
     * Drops whatever this observer mirrored from the central; called when the central's mirror is
     * reset.
     */
    void clearMirror();
}
