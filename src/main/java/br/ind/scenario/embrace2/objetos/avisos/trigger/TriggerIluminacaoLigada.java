package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> referente ao evento associado ao fato dos aparelhos de <b>Iluminação</b> estarem acionados.
 * 
 */
public class TriggerIluminacaoLigada extends TriggerIluminacao {

	public TriggerIluminacaoLigada() {
		super(R.string.trigger_iluminacao_on_mensagem);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerIluminacao#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the on state. getComando writes 1 as the last byte, and equals tells it apart
		// from TriggerIluminacaoDesligada.
		return true;
	}

}
