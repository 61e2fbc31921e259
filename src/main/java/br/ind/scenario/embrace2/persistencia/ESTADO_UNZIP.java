/*
 * Lifecycle states of a project unzip, read through IDAOSistema.getEstadoUnzip.
 */
package br.ind.scenario.embrace2.persistencia;

public enum ESTADO_UNZIP {
	VAZIO,
	INICIO,
	FIM,
	ERRO,
	AGUARDANDO_FOTO;
}
