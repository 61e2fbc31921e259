package br.ind.scenario.embrace2.objetos.avisos.trigger;

import android.content.Context;

import br.ind.scenario.embrace2.objetos.SAmbiente;

/**
 * Classe abstrata que representa a <i>trigger</i> de uma "regra" de aviso.
 * 
 */
public abstract class Trigger {

	/** Identificador da mensagem da <i>trigger</i>. */
	private int mMensagemId;

	/** Indica se a <i>trigger</i> está habilitada em uma aplicação. */
	private boolean mSelecionado;

	/**
	 * Construtor.
	 * 
	 * @param pMensagemId
	 *            O identificador da mensagem da <i>trigger</i>.
	 */
	public Trigger(int pMensagemId) {
		// The trigger starts unselected. mMensagemId must be a string resource id, because
		// getDescricao passes it to Context.getString.
		mMensagemId = pMensagemId;
	}

	/**
	 * Recupera a descrição da <i>trigger</i>.
	 * 
	 * @param pContext
	 *            O contexto atual.
	 * @return A descrição da <i>trigger</i>.
	 */
	public String getDescricao(Context pContext) {
		return pContext.getString(mMensagemId);
	}

	/**
	 * Verifica se a <i>trigger</i> está habilitada.
	 * 
	 * @return O status da <i>trigger</i>.
	 */
	public boolean isSelecionado() {
		return mSelecionado;
	}

	/**
	 * Define o status atual da <i>trigger</i>.
	 * 
	 * @param pSelecionado
	 *            TRUE se a <i>trigger</i> está habilitada, FALSE caso contrário.
	 */
	public void setSelecionado(boolean pSelecionado) {
		mSelecionado = pSelecionado;
	}

	/**
	 * Retorna a representação em bytes da <i>trigger</i>.
	 * 
	 * @param pContext
	 *            O contexto atual;
	 * 
	 * @return A representação em bytes.
	 */
	public byte[] getComando(byte[] pContext) {
		// The base command is one byte holding getTipo(), and pContext is not used here.
		// Subclasses append their own bytes after this byte. Types 0 to 5 fit in the byte
		// unchanged.
		byte[] bytes = { (byte) getTipo() };

		return bytes;
	}

	/**
	 * Compara duas <b>triggers</b> e verifica se são iguais.
	 * 
	 * @return TRUE se os objetos são iguais, FALSE caso contrário.
	 */
	public boolean equals(Object pObj) {
		// Equality here depends only on the type, so message id and selection state are ignored.
		// Subclasses add their own fields to the comparison.
		boolean iguais = pObj instanceof Trigger;

		if (iguais)
			iguais = ((Trigger) pObj).getTipo() == getTipo();

		return iguais;
	}

	/**
	 * Retorna o tipo da <i>trigger</i>.
	 * 
	 * @return Um inteiro representando o tipo da <i>trigger</i>.
	 */
	public abstract int getTipo();

	/**
	 * Verifica se a <i>trigger</i> pode ser utilizada em um ambiente.
	 * 
	 * @param pAmbiente
	 *            O ambiente no qual se deseja utilizar a <i>trigger</i>.
	 * 
	 * @return TRUE se a <i>trigger</i> pode ser utilizada, FALSE caso
	 *         contrário.
	 */
	public abstract boolean podeSerUtilzado(SAmbiente pAmbiente);

	/**
	 * Verifica se a <i>trigger</i> está válida.
	 * 
	 * @return TRUE se a <i>trigger</i> está válida, FALSE caso contrário.
	 */
	public boolean estaValido() {
		return true;
	}

}
