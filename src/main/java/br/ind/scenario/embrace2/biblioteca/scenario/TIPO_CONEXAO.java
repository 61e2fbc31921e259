/*
 * Names the kinds of network connection: none, Wi-Fi or mobile.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

@SuppressWarnings("unused")
public enum TIPO_CONEXAO
{
    NENHUM, WIFI, MOBILE
}
