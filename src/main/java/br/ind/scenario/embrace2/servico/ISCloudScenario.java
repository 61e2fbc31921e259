/*
 * Declares the cloud calls for installations, login, password recovery, the installation WebSocket
 * address and project removal. Each call except recuperarinstalacoes takes a BancoDados.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.ProjetoParaRemover;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;

import java.util.List;

public interface ISCloudScenario {
	public List<SProject> recuperarinstalacoes();
		
	/**
	 * The extra isApi2 flag selects the API2 server for the request.
	 */
	public SUsuario autenticarUsuario(String login,String senha, BancoDados bancoDeDados, boolean isApi2);
	
	public boolean esqueceuSenha(String login, BancoDados bancoDeDados);
	
	/**
	 * Takes login, password and a MAC address and returns the address as a String.
	 */
	public String requestInsallationWsUrl(String login, String senha, String mac, BancoDados bancoDeDados);
	
	/**
	 * Takes both the single entry and the whole removal list.
	 */
	public boolean removerProjeto(final ProjetoParaRemover projetoParaRemover, final List<ProjetoParaRemover> listaProjetosParaRemover, BancoDados bancoDeDados);

	
}
