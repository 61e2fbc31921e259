package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel

import br.ind.scenario.embrace2.servico.ServicoComponente

/**
 * Listens to the text updates of several join numbers.
 */
class TextMultipleJoinNumberListener(viewModel: ViewModel, joinNumbers: List<Int>)
    : MultipleJoinNumberListener<String?>(viewModel, joinNumbers, { ServicoComponente.getInstance().buscaAtualizacaoTexto(it) })
