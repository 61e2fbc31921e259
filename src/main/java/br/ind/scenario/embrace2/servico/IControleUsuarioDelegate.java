package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SUsuario;

import java.util.List;

/**
 * Callbacks for user control: user and central-project lists received, photo upload result,
 * disconnection from the central, an update prompt, and the version-check steps.
 */
public interface IControleUsuarioDelegate {
	
	void recebeuListaUsuarios(List<SUsuario> usuarios);
	void desconectouDaCentral();
	void recebeuListaProjetoCentral(List<ProjetoCentral> projetos);
	void enviouFotoUsuario();
	void erroAoEnviarArquivoUsuario();
	void mostrarMensagemAtualizar();
	void salvarVersao(String versao, SUsuario usaario);
	void finalizaChecagemVersaoUsuario();
}
