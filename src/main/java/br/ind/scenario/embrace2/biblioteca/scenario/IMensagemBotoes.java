/*
 * Dialog button callbacks: cancel receives the DialogNativo; OK also receives a text string.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

public interface IMensagemBotoes {

    void executeCancelar(DialogNativo dialog);

    void executeOk(DialogNativo dialog, String texto);

    void fechouMensagem();
}
