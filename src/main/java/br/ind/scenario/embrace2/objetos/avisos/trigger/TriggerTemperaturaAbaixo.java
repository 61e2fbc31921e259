package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> de <i>Temperatura</i> que indica que a temperatura está abaixo de um valor determinado.
 * 
 */
public class TriggerTemperaturaAbaixo extends TriggerTemperatura {

	public TriggerTemperaturaAbaixo(Integer pParametro) {
		super(R.string.trigger_temperatura_menor_mensagem, pParametro);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerTemperatura#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the below variant. getComando writes 0 as its direction byte, and the factory
		// builds it when valor is false.
		return false;
	}

}
