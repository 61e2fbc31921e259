/*
 * Package-private socket layer: opens a connection by ip, port and timer, sends raw packets, reads
 * a requested number of bytes, and keeps separate byte sequence counters for sending and
 * receiving.
 */
package br.ind.scenario.embrace2.rede;

import br.ind.scenario.embrace2.objetos.SUsuario;

interface INETRede {
	void inicarConexao(String ip, int porta, int timer);
	void desconectar();
	void habilitarTimeout(int timerSocket);
	void setListinerRede(IListenerRede listinerRede);
	void enviarDados(byte[] pacote);
	boolean estaConectado();
	byte getSequenciaRecebimento();
	void setSequenciaRecebimento(byte posicao);
	void somaSequenciaRecebimento();
	byte getSequenciaEnvio();
	void setSequenciaEnvio(byte sequenciaEnvio);
	void somaSequenciaEnvio();
	byte[] getBytes(int lenght);
	void conectar(SUsuario usuario);
	int getQtdBytesReceber();
}
