/*
 * Interface through which camera stream URIs, or a retrieval failure, are reported.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.onvif;

public interface IListenerRecebeuDados {
    void recebeuDados(String uriHD, String uriSD, String uriHDExterno, String uriSDExterno);
    void problemaAoRecuperarDados();
}
