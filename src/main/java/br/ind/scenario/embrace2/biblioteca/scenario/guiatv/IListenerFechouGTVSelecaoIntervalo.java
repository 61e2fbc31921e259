/*
 * Callbacks that GTVSelecaoIntervalo's Save and Cancel buttons invoke after dismissing its dialog.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

interface IListenerFechouGTVSelecaoIntervalo {
    void cancelouInformacoes(GTVSelecaoIntervalo paramGTVSelecaoIntervalo);

    void salvarInformacoes(GTVSelecaoIntervalo paramGTVSelecaoIntervalo);
}
