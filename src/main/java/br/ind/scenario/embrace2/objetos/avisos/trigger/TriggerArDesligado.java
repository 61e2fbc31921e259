package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> referente ao evento associado ao fato dos aparelhos de <b>Ar Condicionado</b> estarem desligados.
 * 
 */
public class TriggerArDesligado extends TriggerAr {

	public TriggerArDesligado() {
		super(R.string.trigger_ar_off_mensagem);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerAr#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the off state. getComando writes 0 as the last byte, and equals tells it apart
		// from TriggerArLigado.
		return false;
	}

}
