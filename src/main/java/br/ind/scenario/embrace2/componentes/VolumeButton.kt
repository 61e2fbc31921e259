package br.ind.scenario.embrace2.componentes

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.widgets.BaseEmbraceButton

/**
 * Botão específico para controle de volume.
 * 
 * Funcionalidades:
 * - Ação ao pressionar (joinNumber true)
 * - Ação ao soltar (joinNumber false)
 * - Feedback tátil ao pressionar
 */
class VolumeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseEmbraceButton(context, attrs, defStyleAttr) {

    /**
     * While null, presses send nothing, but vibration still happens.
     */
    private var joinNumber: Int? = null

    init {
        gravity = Gravity.CENTER
        isClickable = true
        
        // Callback para ao soltar o botão
        setOnActionUpListener {
            joinNumber?.let {
                ServicoComponente.getInstance().enviarComandoDigital(it, false)
            }
        }
        
        // Callback para ao pressionar o botão
        setOnActionDownListener {
            // Feedback tátil ao pressionar
            Suporte.softVibrate(context)
            joinNumber?.let {
                ServicoComponente.getInstance().enviarComandoDigital(it, true)
            }
        }
    }

    /**
     * Remove o número de join associado ao botão.
     */
    fun removeJoinNumber() {
        joinNumber = null
    }

    /**
     * Define o número de join do botão.
     */
    fun setJoinNumber(joinNumber: String?) {
        // Null clears the join; a non-numeric string throws NumberFormatException.
        this.joinNumber = joinNumber?.toInt()
    }

    /**
     * Envia comando de pressionamento ou soltura.
     */
    fun pressed(value: Boolean) {
        // Sends the same commands as a touch, without vibration.
        joinNumber?.let {
            ServicoComponente.getInstance().enviarComandoDigital(it, value)
        }
    }
}
