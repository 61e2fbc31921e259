/*
 * Special jump-page actions, each with a fixed negative code that valor returns.
 */
package br.ind.scenario.embrace2.componentes;

public enum TIPO_JUMPPAGE {
	
	VOLTAR_PAGINA(-2), EVENTO(-3), PAGINA_INICIAL(-4), EXECUTAR_APLICATIVO(-5), ABRIR_CONFIGURACOES(-6), EXECUTAR_PICKERS(-7);

	int codigo;
	
	private TIPO_JUMPPAGE(int codigo) {
		this.codigo = codigo;
	}
	
	public int valor() {
		return codigo;
	}
}
