package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.rede.SuporteNET;

/**
 * Implementação da <i>trigger</i> referente aos aparelhos de <b>Ar Condicionado</b>.
 * 
 */
public abstract class TriggerAr extends Trigger {

	public TriggerAr(int pMensagemId) {
		super(pMensagemId);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#podeSerUtilzado(br.ind.scenario.embrace2.objetos.SAmbiente)
	 */
	@Override
	public boolean podeSerUtilzado(SAmbiente pAmbiente) {
		return pAmbiente.isPossuiArCondicionado();
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getComando(byte[])
	 */
	@Override
	public byte[] getComando(byte[] pContexto) {
		// Command layout is type byte 2, then the bytes of pContexto, then 1 for on or 0 for off.
		// For example, pContexto {4} with an off trigger gives {2, 4, 0}.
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
		// Two air conditioning triggers match only when both the type and the on/off value agree.
		boolean iguais = (super.equals(pObj)) && (pObj instanceof TriggerAr);

		if (iguais) {
			TriggerAr objeto = (TriggerAr) pObj;

			iguais = objeto.getValor() == getValor();
		}

		return iguais;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getTipo()
	 */
	@Override
	public int getTipo() {
		return 2;
	}

}
