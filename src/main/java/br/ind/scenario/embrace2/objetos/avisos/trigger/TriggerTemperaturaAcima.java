package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.R;

/**
 * Implementação da <i>trigger</i> de <i>Temperatura</i> que indica que a temperatura está acima de um valor determinado.
 * 
 */
public class TriggerTemperaturaAcima extends TriggerTemperatura {

	public TriggerTemperaturaAcima(Integer pParametro) {
		super(R.string.trigger_temperatura_maior_mensagem, pParametro);
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerTemperatura#getValor()
	 */
	@Override
	public boolean getValor() {
		// This is the above variant. getComando writes 1 as its direction byte, and the factory
		// builds it when valor is true.
		return true;
	}

}
