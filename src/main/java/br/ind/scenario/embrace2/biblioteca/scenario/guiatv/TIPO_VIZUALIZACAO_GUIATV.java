package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * Eh o tipo de vizualizacao que o guiaTV esta disponivel
 *
 */
public enum TIPO_VIZUALIZACAO_GUIATV {
	/**
	 * quando o guiaTV esta exibindo so programacao
	 */
	PROGRAMACAO,
	/**
	 * quando o guiaTV esta exibindo a lista de canais
	 */
	CANAIS;
	
	
	/**
	 * Inverse of getValor. Any other number returns null.
	 */
	public static TIPO_VIZUALIZACAO_GUIATV valor(final int valor) {
		switch (valor) {
		case 0:
			return PROGRAMACAO;
		case 1:
			return CANAIS;
		default:
			return null;
		}
	}
	
	public int getValor() {
		switch (this) {
		case PROGRAMACAO:
			return 0;
		case CANAIS:
			return 1;
		}
		// Reached only by a constant that has no case above.
		return -1;
	}

}
