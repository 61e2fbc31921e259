/*
 * Callbacks for the guide selection dialog: apply or open a configuration, supply the saved one,
 * and handle key events.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import android.view.KeyEvent;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;

public interface IListenerSelecaoGuia {
	void setConfiguracaoGuiaRapido(GTVConfiguracao configuracao);
	void abrirGuiaTV(GTVConfiguracao configuracao);
	GTVConfiguracao getConfiguracaoSalvada();
	boolean dispatchKeyEvent(KeyEvent keyEvent);
}
