/*
 * Specialises MultipleJoinNumberListener for analogue join numbers, giving it a lookup that
 * fetches each join's AtualizacaoAnalogica from ServicoComponente.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica
import br.ind.scenario.embrace2.servico.ServicoComponente

class AnalogicalMultipleJoinNumberListener(
    viewModel: ViewModel,
    joinNumbers: List<Int>
) : MultipleJoinNumberListener<AtualizacaoAnalogica>(
    viewModel,
    joinNumbers,
    { ServicoComponente.getInstance().buscaAtualizacaoAnalogica(it) }
)
