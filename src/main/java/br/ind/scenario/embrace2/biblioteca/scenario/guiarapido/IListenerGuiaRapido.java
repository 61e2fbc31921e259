/*
 * Host services the quick guide uses: sending channel digits, checking busy state, opening the
 * full guide, and saving or loading configurations, with separate calls for the new layout.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;

public interface IListenerGuiaRapido {

	void enviarDigitosGuiaRapido(GTVConfiguracao configuracao, String digitos);
	void resetarTemirRetornarPrimeiraPagina();
	boolean sistemaEstaOcupado();
	void checarGuiaTV();
	void abrirGuiaTV(GTVConfiguracao configuracao);
	GTVConfiguracao getConfiguracaoSalvadaGuiaRapido();
	void salvarConfiguracoesGuiaRapido(GTVConfiguracao configuracao);
	void salvarConfiguracoesGuiaRapidoNovoLayout(GTVConfiguracao configuracao);
	GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String id);

}
