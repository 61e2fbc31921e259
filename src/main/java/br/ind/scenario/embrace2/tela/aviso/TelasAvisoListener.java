/*
 * Callbacks that the notice screens use to ask their host to switch between steps, show a loading
 * state, reload, or pop or close the screens.
 */
package br.ind.scenario.embrace2.tela.aviso;

import br.ind.scenario.embrace2.objetos.avisos.Avisos;

public interface TelasAvisoListener {
    void exibirCarregando(boolean exibir);
    void abrirTelaAdicionarEditarAviso(Avisos avisos);
    void abrirTelaAdicionarEditarAviso2(Avisos avisos);
    void abrirTelaAvisoTriggers(Avisos avisos);
    void abrirTelaAvisoAmbientes(Avisos avisos);

    void abrirTelaAvisoMomentoSemana(Avisos avisos);
    void abrirTelaAvisoMomentoDatas(Avisos avisos);
    void abrirTelaAvisoMomentoDormir(Avisos avisos);
    void abrirTelaAvisoMomentoHorarios(Avisos avisos);

    void recarregarAviso();
    void removerTelaDaPilha();
    void fecharTelaAviso(boolean fecharTodas);
    void resetarTelaAviso();
}
