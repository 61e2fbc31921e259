package br.ind.scenario.embrace2.servico;

/**
 * Callbacks for project compression: progress values and the end.
 */
public interface IDelegateCompactarProjeto {
	void compactandoProjeto(int progresso);
	void fimCompactarProjeto();
}
