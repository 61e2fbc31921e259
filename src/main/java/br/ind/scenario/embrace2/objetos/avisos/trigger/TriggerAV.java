package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.rede.SuporteNET;

/**
 * Implementação da <i>trigger</i> referente aos aparelhos de <b>Entretenimento</b>.
 * 
 */
public abstract class TriggerAV extends Trigger {

	public TriggerAV(int pMensagemId) {
		super(pMensagemId);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#podeSerUtilzado(br.ind.scenario.embrace2.objetos.SAmbiente)
	 */
	@Override
	public boolean podeSerUtilzado(SAmbiente pAmbiente) {
		return pAmbiente.isPossuiAv();
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getComando(byte[])
	 */
	@Override
	public byte[] getComando(byte[] pContexto) {
		// Command layout is type byte 3, then every byte of pContexto, then 1 for on or 0 for off.
		// For example, pContexto {7, 2} with an on trigger gives {3, 7, 2, 1}.
		byte[] retorno = super.getComando(pContexto);

		retorno = SuporteNET.concatenarBytes(retorno, pContexto);

		byte[] bytes = { (byte) (getValor() ? 1 : 0) };

		retorno = SuporteNET.concatenarBytes(retorno, bytes);

		return retorno;
	}

	/**
	 * Retorna o valor da <i>trigger</i>.
	 * 
	 * @return TRUE se o valor está ativo, FALSE caso contrário.
	 */
	public abstract boolean getValor();

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObj) {
		// Matching type is not enough, because an on trigger and an off trigger are different.
		boolean iguais = (super.equals(pObj)) && (pObj instanceof TriggerAV);

		if (iguais) {
			TriggerAV objeto = (TriggerAV) pObj;

			iguais = objeto.getValor() == getValor();
		}

		return iguais;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getTipo()
	 */
	@Override
	public int getTipo() {
		return 3;
	}

}
