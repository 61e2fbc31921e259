/*
 * Package-private connection callbacks: connected, connection failed, or a WebSocket error with
 * its type.
 */
package br.ind.scenario.embrace2.rede;

interface IListenerRede {
	void conectou();	
	void falhaConexao(String msg);
	void erroWebSocket(TIPO_ERRO_WEBSCOKET tipo, String msg);
}
