/*
 * Callbacks the filters and handlers use to act on the screen. They can clear the selection, show
 * a message, report that music started, or open, update or reload screens; the handlers shown pass
 * the message's functionality id as the idDispositivo argument.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateMensagem;
import br.ind.scenario.embrace2.tela.musica.STelaMusica;
import br.ind.scenario.embrace2.tela.musica.STelaMusicaAgregador;

public interface IDelegateManipuladorMusica {

    void limparSelecao();

    void mostrarMensagem(TemplateMensagem template);

    void iniciouMusica(TemplateInformacoesDoDispositivo informacoesDoDispositivo, MensagemMusica mensagemMusica);

    void abrirFragmentAgregador(STelaMusicaAgregador template);

    void abrirTela(STelaMusica tela, int idDispositivo);

    /**
     * nomeFragment is a literal fragment name chosen by the calling handler, such as
     * FragMusicaBusca or FragMusicaPlayback.
     */
    void atualizarTela(String nomeFragment, Template template, int idDispositivo);

    void recarregarTela(Template template, int idDispositivo);
}
