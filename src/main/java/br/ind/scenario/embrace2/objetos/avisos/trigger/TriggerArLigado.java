package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> referente ao evento associado ao fato dos aparelhos de <b>Ar Condicionado</b> estarem acionados.
 * 
 */
public class TriggerArLigado extends TriggerAr {

	public TriggerArLigado() {
		super(R.string.trigger_ar_on_mensagem);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerAr#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the on state. getComando writes 1 as the last byte, and equals tells it apart
		// from TriggerArDesligado.
		return true;
	}

}
