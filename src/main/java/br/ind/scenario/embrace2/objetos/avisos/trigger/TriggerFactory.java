package br.ind.scenario.embrace2.objetos.avisos.trigger;

/**
 * Implementa o padrão <b>Factory Method</b> para a criação de <i>triggers</i>.
 * 
 */
public class TriggerFactory {

	/**
	 * Método estático factory para as <i>triggers</i>.
	 * 
	 * @param triggerId
	 *            Indice da <i>trigger</i>.
	 * @param valor
	 *            O valor da <i>trigger</i>.
	 * @param pArgs
	 *            Informações extras da <i>trigger</i>.
	 * 
	 * @return A <i>trigger</i> criada.
	 */
	public static Trigger criarTrigger(int triggerId, boolean valor, Object... pArgs) {
		// The case numbers match each class's getTipo, and an unknown id returns null. Cases 0 and
		// 4 read pArgs[0] as an Integer, so it must be present. For case 0 a null value fails on
		// unboxing. valor is ignored for cases 0 and 5.
		Trigger trigger = null;

		switch (triggerId) {
		case 0: // configuração
			trigger = new TriggerConfig((Integer) pArgs[0]);
			break;
		case 1: // iluminação
			if (valor) {
				trigger = new TriggerIluminacaoLigada();
			} else {
				trigger = new TriggerIluminacaoDesligada();
			}

			break;
		case 2: // ar condicionado
			if (valor) {
				trigger = new TriggerArLigado();
			} else {
				trigger = new TriggerArDesligado();
			}

			break;
		case 3: // entretenimento
			if (valor) {
				trigger = new TriggerAVLigado();
			} else {
				trigger = new TriggerAVDesligado();
			}

			break;
		case 4: // temperatura
			if (valor) {
				trigger = new TriggerTemperaturaAcima((Integer) pArgs[0]);
			} else {
				trigger = new TriggerTemperaturaAbaixo((Integer) pArgs[0]);
			}

			break;
		case 5: // movimento
			trigger = new TriggerMovimento();

			break;
		default:
			break;
		}

		return trigger;
	}

}
