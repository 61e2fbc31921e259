/*
 * Declares the callbacks a caller receives for user control: the user list, a file upload error,
 * the end of user data and photo uploads, an update message and a finished user check.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.SUsuario;

import java.util.List;

public interface IListenerControleUsuario {

    void recebeuListaUsuarios(List<SUsuario> listaUsuario);

    void erroAoEnviarArquivoUsuario();

    void finalizouEnvioDosDadosDoUsuario();

    void finalizouEnvioFotoUsuario();

    void mostrarMensagemAtualizacao();

    void finalizouChecagemUsuarios(List<SUsuario> listaUsuario);
}
