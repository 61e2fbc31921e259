package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> referente ao evento associado ao fato dos aparelhos de <b>Entretenimento</b> estarem acionados.
 * 
 */
public class TriggerAVLigado extends TriggerAV {

	public TriggerAVLigado() {
		super(R.string.trigger_av_on_mensagem);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerAV#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the on state. getComando writes 1 as the last byte, and equals tells it apart
		// from TriggerAVDesligado.
		return true;
	}

}
