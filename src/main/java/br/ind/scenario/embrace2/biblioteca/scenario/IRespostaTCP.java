/*
 * Package-private callbacks for socket text, file-send progress as an int, and send errors.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

interface IRespostaTCP {
    void recebeuDoSocket(String mensagem);
    void progressoEnvioArquivo(int progresso);
    void erroEnviarArquivo();
}
