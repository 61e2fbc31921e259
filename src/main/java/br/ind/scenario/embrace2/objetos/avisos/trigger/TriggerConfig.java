package br.ind.scenario.embrace2.objetos.avisos.trigger;

import android.content.Context;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.rede.SuporteNET;

/**
 * Implementação da <i>trigger</i> referente as localidades.
 * 
 */
public class TriggerConfig extends Trigger {

	/** Descrição da <i>trigger</i>. */
	private String mDescricao;

	/** Identificador da <i>trigger</i>. */
	private int mId;

	public TriggerConfig(int pId) {
		// Message id 0 is never resolved in this class, because getDescricao is overridden to
		// return the stored text instead.
		super(0);
		mId = pId;
	}

	/**
	 * Recupera o identificador da <i>trigger</i>.
	 * 
	 * @return O identificador da <i>trigger</i>.
	 */
	public int getId() {
		return mId;
	}

	/**
	 * Atualiza o identificador da <i>trigger</i>.
	 * 
	 * @param pId
	 *            O novo identificador da <i>trigger</i>.
	 * 
	 */
	public void setId(int pId) {
		mId = pId;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getDescricao(android.content.Context)
	 */
	@Override
	public String getDescricao(Context pContext) {
		// Returns an empty string, never null, while no description has been set.
		String retorno = mDescricao;

		if (retorno == null) {
			retorno = "";
		}

		return retorno;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getComando(byte[])
	 */
	@Override
	public byte[] getComando(byte[] pContexto) {
		byte[] retorno = super.getComando(pContexto);

		// Unlike the other triggers, this ignores pContexto. The command is type byte 0, followed
		// by mId packed into 4 bytes by SuporteNET.intToByte.
		retorno = SuporteNET.concatenarBytes(retorno, SuporteNET.intToByte(mId, 4));

		return retorno;
	}

	/**
	 * Atualiza a descrição da <i>trigger</i>.
	 * 
	 * @param pDescricao
	 *            A nova descrição da <i>trigger</i>.
	 */
	public void setDescricao(String pDescricao) {
		mDescricao = pDescricao;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObj) {
		// Equality is decided by id, and the description does not take part.
		boolean iguais = (super.equals(pObj)) && (pObj instanceof TriggerConfig);

		if (iguais) {
			TriggerConfig objeto = (TriggerConfig) pObj;

			iguais = objeto.getId() == getId();
		}

		return iguais;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getTipo()
	 */
	@Override
	public int getTipo() {
		return 0;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#podeSerUtilzado(br.ind.scenario.embrace2.objetos.SAmbiente)
	 */
	@Override
	public boolean podeSerUtilzado(SAmbiente pAmbiente) {
		return true;
	}

}
