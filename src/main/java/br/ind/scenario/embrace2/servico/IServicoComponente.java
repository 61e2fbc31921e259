/*
 * Declares component services: jump page lookup and loading by XML path, value lookups by integer
 * component identifier, and analog, RGB, digital and raw interface commands. It also declares maps
 * of RGB and slider values.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.componentes.JumpPage;

import java.util.HashMap;

public interface IServicoComponente {
    JumpPage recuperarJumpPage(final int jumpPageID);

    /**
     * Returns an int, whereas IGerenciadorDeProjeto.buscaValorDigital returns a String for the
     * same kind of lookup.
     */
    int buscaAtualizacaoDigital(final int identificadorComponente);

    String buscaAtualizacaoTexto(final int identificadorComponente);

    String buscaAtualizacaoAmbiente(final int identificadorComponente);

    void enviarComandoAnalogico(final int identificadorComponente, final int valor);

    AtualizacaoAnalogica buscaAtualizacaoAnalogica(final int identificadorComponente);

    void enviarComandoRGB(final int identificadorComponente, final int valor);

    void enviarComandoDigital(final int identificadorComponente, final boolean valor);

    void enviarComandoDigitalCompleto(final int posicao);

    /**
     * Takes a raw byte packet with an explicit tamanho and a boxed Integer index.
     */
    void enviarComandoInterface(final byte[] pacote, final int tamanho, final Integer index);

    HashMap<String, Object> getMapValoresRGB();

    void carregarXMLJumpPage(final String caminhoLocal);

    HashMap<String, Object> getMapValoresSlider();
}
