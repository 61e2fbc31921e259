package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> referente ao evento associado ao fato dos aparelhos de <b>Entretenimento</b> estarem desligados.
 * 
 */
public class TriggerAVDesligado extends TriggerAV {

	public TriggerAVDesligado() {
		super(R.string.trigger_av_off_mensagem);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerAV#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the off state. getComando writes 0 as the last byte, and equals tells it apart
		// from TriggerAVLigado.
		return false;
	}

}
