package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Classe com os metodos que dao suporte para o uso do guia de tv
 *
 */

public abstract class SuporteGuia {

	/**
	 * Sizes in dp; the getters below convert them to px and truncate the result. For example, 50
	 * dp at density 1.5 gives 75 px, and 4 dp at density 0.75 gives 3 px.
	 */
	private static final int ESPACO_ENTRE_CELULAS = 4;
	private static final int ALTURA_CELULA_CANAIS = 53;
	private static final int ALTURA_LINHAS = 50;
	private static final int ALTURA_BARRA = 50;
	private static final int ALTURA_BOTAO_VOLTAR = 32;
	private static final int ALTURA_MEIA_HORA = 32;
	private static final int LARGURA_BOTAO_VOLTAR = 63;
	private static final int LARGURA_CELULA_CANAIS = 120;
	static final int LARGURA_MEIA_HORA = 120;
	private static final int LARGURA_LINHA_TEMPO = 4;
	static final int TAMANHO_TEXTO_BOTAO_VOLTAR = 14;


	static int getAltura_celula_hora_px(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_MEIA_HORA, resources.getDisplayMetrics());
	}

	/**
	 * Calcula a altura do botao voltar em px a partir do valor em dp
	 */
	static int getAltura_botaoVoltar_px(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_BOTAO_VOLTAR, resources.getDisplayMetrics());
	}

	/**
	 * Calcula a largura do botao voltar em px a partir do valor em dp
	 */
	static int getLargura_botaoVoltar_px(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LARGURA_BOTAO_VOLTAR, resources.getDisplayMetrics());
	}


	static int getAltura_linhas_px(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_LINHAS, resources.getDisplayMetrics());
	}


	static int getAltura_barra_px(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_BARRA, resources.getDisplayMetrics());
	}

	/**
	 * Calcula o tamanho das celulas da parte dos canais e programacao a partir do valor em dp
	 */
	public static int getLargura_celula_canaisEprogramacao(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LARGURA_CELULA_CANAIS, resources.getDisplayMetrics());
	}

	/**
	 * Calcula a largura do tamanho de meia hora em px a partir do valor em dp
	 * dp = px/density
	 * density = DPI/160
	 */
	static int getLargura_meia_hora_px(Resources resources){
		// Same result as applyDimension with DIP: 120 dp at density 1.5 gives 180 px.
		float density = resources.getDisplayMetrics().density;
		return (int)(LARGURA_MEIA_HORA * density);
	}


	/**
	 * Altura das celulas de quando esta vizualizando a programacao 
	 */
	public static int getAltura_celula_canaisEprogramacao(Resources resources){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ALTURA_CELULA_CANAIS, resources.getDisplayMetrics());
	}


	/**
	 * Pega o espaco de separacao entres os quadros de programacao calculado a partir do valor em dp 
	 */
	static int getEspaco_entre_celulas(Resources resources) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ESPACO_ENTRE_CELULAS, resources.getDisplayMetrics());
	}

	static int getLarguraLinhaTempo(Resources resources) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LARGURA_LINHA_TEMPO, resources.getDisplayMetrics());
	}


	/**
	 * Sorts by numeric value, so "10" comes after "9". A null or non-integer channel number throws
	 * NumberFormatException.
	 */
	public static void ordenarPorNumero(List<GTVCanal> lista){
		Collections.sort(lista, new Comparator<GTVCanal>() {
			@Override
			public int compare(GTVCanal canal1, GTVCanal canal2) {
				int primeiro = Integer.valueOf(canal1.getNumeroCanal());
				int segundo = Integer.valueOf(canal2.getNumeroCanal());
				// Compares instead of subtracting, so extreme values cannot overflow.
				if(primeiro < segundo){
					return -1;
				}else if(primeiro > segundo){
					return 1;
				}
				return 0;
			}
		});
	}

	public static void ordenarPorOrdemFavorito(List<GTVCanal> lista){
		Collections.sort(lista, new Comparator<GTVCanal>() {
			@Override
			public int compare(GTVCanal canal1, GTVCanal canal2) {
				return canal1.getOrdemNoFavorito().compareTo(canal2.getOrdemNoFavorito());
			}
		});
	}
	/**
	 * Retorna a borda tanto para Canais como para parte da programacao
	 */
	static GradientDrawable getBordaCanal() {
		// fundo
		int discoColors[] = new int[2];
		// Both gradient ends share one colour, giving a solid fill with square corners.
		discoColors[0] = Color.BLUE;
		discoColors[1] = Color.BLUE;
		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, discoColors);
		background.setCornerRadius(0);
		return background;
	}

	/**
	 * Left-pads with zeros up to tamanho, then puts '|' after every character. (3, "7") gives
	 * "0|0|7|". Longer input is not cut, so (2, "123") gives "1|2|3|".
	 */
	public static String formatarDigitos(int tamanho, String numero) {
		String numeroFormatado;

		if(tamanho > numero.length()) {
			int diferenca = tamanho - numero.length();
			StringBuffer zeros = new StringBuffer(diferenca);

			for(int i=0; i < diferenca; i++) {
				zeros.append("0");
			}

			numeroFormatado = zeros.toString()+numero;
		} else {
			numeroFormatado = numero;
		}

		String retorno = "";

		for(int i = 0; i < numeroFormatado.length(); i++) {
			retorno += "" + numeroFormatado.charAt(i) + "|";
		}

		return retorno;
	}

}
