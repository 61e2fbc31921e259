/*
 * Package-private contract for a TCP server that broadcasts over UDP, writes text to the socket,
 * sends files, toggles debug and shuts down.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import java.io.File;

interface INETServidorTCPComBroadCast {
    void escreverNoScoket(String texto);
    void iniciarEnvioDeBroadCast(String msgAEnviar, int portaBroadCastUDP, int tempoDeEnvioBroadCast, int portaTCP, IRespostaTCP listenerRespostaTCP);
    void desligar();
    void setDebug(boolean ativarDebug);
    void enviarArquivo(File file);
}
