/*
 * Immutable network message with a type, a title, a text and how many seconds it stays active;
 * every field is set once, in the constructor.
 */
package br.ind.scenario.embrace2.objetos;

public class SMensagemRede
{
	private final int mTipo;
	private final int mTempo;
	private final String mTitulo;
	private final String mMensagem;
	
	public SMensagemRede(int tipo, int segundosAtivo, String titulo, String mensagem) {
		
		mTipo = tipo;
		mTempo = segundosAtivo;
		mTitulo = titulo;
		mMensagem = mensagem;
	}
	
	public int getTipo() {
		return mTipo;
	}
	
	/**
	 * Returns the segundosAtivo value given to the constructor.
	 */
	public int getTempo() {
		return mTempo;
	}
	
	public String getTitulo() {
		return mTitulo;
	}
	
	public String getMensagem() {
		return mMensagem;
	}
	
}
