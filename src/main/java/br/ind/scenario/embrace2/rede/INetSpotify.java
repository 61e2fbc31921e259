/*
 * Single-method contract for requesting current playback data.
 */
package br.ind.scenario.embrace2.rede;

public interface INetSpotify {
	public void recuperarDadosPlayback();
}
