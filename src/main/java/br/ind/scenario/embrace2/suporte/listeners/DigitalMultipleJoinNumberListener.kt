/*
 * Specialises MultipleJoinNumberListener for digital join numbers, with a lookup that reads each
 * join's Int value from ServicoComponente.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import br.ind.scenario.embrace2.servico.ServicoComponente

class DigitalMultipleJoinNumberListener(
    viewModel: ViewModel,
    joinNumbers: List<Int>
) : MultipleJoinNumberListener<Int>(
    viewModel,
    joinNumbers,
    { ServicoComponente.getInstance().buscaAtualizacaoDigital(it) }
)
