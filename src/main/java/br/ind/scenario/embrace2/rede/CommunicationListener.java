package br.ind.scenario.embrace2.rede;

/**
 * Interface que possui os métodos que seram chamados pelo NETCentral
 */
public interface CommunicationListener {
	public void clearMirror();
	/**
	 * Receives the packet type together with its raw payload bytes.
	 */
	public void receiveCommand(TIPO_PACOTE_CENTRAL tipoPacote, byte[] dados);
}
