/*
 * Models a motion-sensor alert trigger: it is usable only where the environment reports a motion
 * sensor. It serializes as its type byte followed by the caller's context bytes, with no on/off
 * value byte, unlike the device triggers.
 */
package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.rede.SuporteNET;

/**
 * Implementação da <i>trigger</i> referente ao sensor de movimento.
 * 
 */
public class TriggerMovimento extends Trigger {

	public TriggerMovimento() {
		super(R.string.trigger_movimento_mensagem);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#podeSerUtilzado(br.ind.scenario.embrace2.objetos.SAmbiente)
	 */
	@Override
	public boolean podeSerUtilzado(SAmbiente pAmbiente) {
		return pAmbiente.isPossuiSensorMovimento();
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getComando(byte[])
	 */
	@Override
	public byte[] getComando(byte[] pContexto) {
		// The base getComando returns just the type byte, here 5.
		byte[] retorno = super.getComando(pContexto);

		// No value byte follows, so context {7, 8} yields {5, 7, 8}.
		retorno = SuporteNET.concatenarBytes(retorno, pContexto);

		return retorno;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObj) {
		// The type has already matched in super.equals, and there are no other fields, so any two
		// motion triggers are equal.
		boolean iguais = (super.equals(pObj)) && (pObj instanceof TriggerMovimento);

		return iguais;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getTipo()
	 */
	@Override
	public int getTipo() {
		// This must stay 5 to match TriggerFactory's case 5 and the type byte sent.
		return 5;
	}

}
