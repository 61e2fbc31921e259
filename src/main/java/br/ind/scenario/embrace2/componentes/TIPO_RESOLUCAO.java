/*
 * Converts resolution types to and from the ints 0–2. getTipo maps 1 and 2 to the wide types and
 * any other value, e.g. 7, to CAMERA.
 */
package br.ind.scenario.embrace2.componentes;

public enum TIPO_RESOLUCAO {
	CAMERA, WIDE_16_9, WIDE_4_3;

	public static TIPO_RESOLUCAO getTipo( int valor ) {
		switch( valor ) {
			case 1:
				return WIDE_16_9;

			case 2:
				return WIDE_4_3;

			default:
				return CAMERA;
		}
	}

	public static int getValor( TIPO_RESOLUCAO resolucao ) {
		switch( resolucao ) {
			case CAMERA:
				return 0;
			case WIDE_16_9:
				return 1;
			case WIDE_4_3:
				return 2;
		}

		return 0;
	}
}
