/*
 * Callback that receives the device information and the music message once music has started
 * through IDelegateControleMusica.iniciarMusica.
 */
package br.ind.scenario.embrace2.tela.musica;

import br.ind.scenario.embrace2.objetos.musica.manipulador.MensagemMusica;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;

public interface IIniciaMusicaListener {
    void iniciouMusica(TemplateInformacoesDoDispositivo informacoesDoDispositivo, MensagemMusica mensagemMusica);
}
