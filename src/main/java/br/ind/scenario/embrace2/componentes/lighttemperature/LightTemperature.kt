/*
 * A light control view that pairs an intensity slider with a colour-temperature slider and a
 * circadian-mode button, all configured from an XML node by carregarXML. Incoming analog
 * temperature values reach atualiza, which turns them into a slider colour. User changes leave
 * through sendTemperature, which turns the slider's blue channel back into an analog value. While
 * the user drags, a 200 ms timer keeps sending, and the sendingTemperature flag blocks incoming
 * updates until 2 s after release. Copy and paste expose the intensity value and the temperature
 * colour, each keyed by its join number.
 */
package br.ind.scenario.embrace2.componentes.lighttemperature

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Pair
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar
import br.ind.scenario.embrace2.componentes.CopiarColarComponent
import br.ind.scenario.embrace2.componentes.IAtualizaComponente
import br.ind.scenario.embrace2.componentes.ISuporteXML
import br.ind.scenario.embrace2.componentes.LinearLayoutObservableView
import br.ind.scenario.embrace2.componentes.Slider
import br.ind.scenario.embrace2.componentes.SliderRGB
import br.ind.scenario.embrace2.componentes.ViewObserver
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Constantes
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol.CancelableHandler

import java.util.Timer
import java.util.TimerTask

import org.w3c.dom.Node

class LightTemperature : LinearLayoutObservableView,
 ISuporteXML,
 IAtualizaComponente,
 IComponenteLigadoMenu,
 CopiarColarComponent {
    private lateinit var tvDeviceName: TextView
    private lateinit var sliderIntensity: Slider
    internal lateinit var sliderTemperature: SliderRGB

    internal lateinit var btnCirc: AppCompatButton

    /**
     * Stays null until carregarXML reads a numeric JoinNumber; while it is null, getEstaLigado
     * returns false and colar never routes to the intensity slider.
     */
    private var intensityJoinNumber: Int? = null
    /**
     * While this is null, atualiza and sendTemperature return at once and copiar keys the colour
     * under 0.
     */
    private var temperatureJoinNumber: Int? = null
    private var advancedController: AdvancedLightTemperatureController? = null

    // Enquanto o usuário arrasta o slider, as atualizações vindas do servidor são ignoradas
    private var sendingTemperature = false

    private var sendTemperatureTimer: Timer? = null
    /**
     * A pending task that clears sendingTemperature 2 s after a drag ends; it is kept so a new
     * drag can cancel it.
     */
    private var updateTemperaturTask: CancelableHandler? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.light_temperature_view, this)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        tvDeviceName = findViewById(R.id.tvDeviceName)

        sliderIntensity = findViewById(R.id.sliderIntensity)
        sliderIntensity.configurarImagensGerado()
        sliderIntensity.setOnProgressChangeListener(object :
            DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar,
                value: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                logarEventoAnalytics()
            }

            private fun logarEventoAnalytics() {}
        })

        sliderTemperature = findViewById(R.id.sliderTemperature)
        sliderTemperature.handler =
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)

                    // Mensagens do SliderRGB: 9 inicia o envio contínuo, 10 e 12 encerram, 11 envia o valor atual
                    when (msg.what) {
                        // The handler is bound to the main looper, so these calls start on the UI
                        // thread, but the timer they start sends from its own background thread.
                        9 -> starSendTemperatureTimer()
                        10, 12 -> stopSendTemperatureTimer()
                        11 -> sendTemperature()
                    }
                }
            }

        btnCirc = findViewById(R.id.btnCirc)
        btnCirc.setOnClickListener {
            advancedController?.showDialog()
        }
    }

    override fun carregarXML(nodeItem: Node): Any {
        // A node without attributes leaves the view unconfigured and still returns it.
        val attributes = nodeItem.attributes ?: return this

        attributes.getNamedItem("Text")?.let {
            tvDeviceName.text = it.nodeValue
        }

        // Intensidade: JoinNumber
        attributes.getNamedItem("JoinNumber")?.let {
            // A non-numeric value is ignored silently, leaving the intensity slider unbound.
            val joinNumber = it.nodeValue.toIntOrNull()
            if (joinNumber != null) {
                intensityJoinNumber = joinNumber
                sliderIntensity.setJoinNumber(joinNumber)
                sliderIntensity.atualiza()
            }
        }

        // Temperatura: JoinNumberTemperatura
        attributes.getNamedItem("JoinNumberTemperatura")?.let {
            val joinNumber = it.nodeValue.toIntOrNull()
            if (joinNumber != null) {
                temperatureJoinNumber = joinNumber
                // The registration key is the raw attribute text, so "012" is registered as "012",
                // while the circadian join below is registered by its Int's toString().
                Suporte.getInstancia().adicionarComponente(it.nodeValue, this)
            }
        }

        // Join do modo circadiano
        val joinCirco = attributes.getNamedItem("JoinNumberModoAutomaticoCircadiano")?.nodeValue?.toIntOrNull()
        if (joinCirco != null) {
            // Active means the circadian join's analog value is above 0, or missing counts as 0;
            // only the UI changes are posted, so the value can be read on any thread.
            val onModoCirco: () -> Unit = {
                val activated = (ServicoComponente.getInstance()
                    .buscaAtualizacaoAnalogica(joinCirco)?.valor ?: 0) > 0
                post {
                    btnCirc.isActivated = activated
                    if (activated) sliderTemperature.activateCircMode(R.drawable.comp_circ_completo)
                    else sliderTemperature.removeCustomThumb()
                }
            }
            Suporte.getInstancia().adicionarComponente(joinCirco.toString(), object : UpdatableComponent {
                override fun atualiza() = onModoCirco()
            })
            // Applies the current circadian state once, without waiting for the first update.
            post { onModoCirco() }
        }

        // Joins de limite de cor do Advanced Mode
        val joinLimiteFria = attributes.getNamedItem("JoinNumberLimiteCorFria")
            ?.nodeValue?.toIntOrNull()
        val joinLimiteQuente = attributes.getNamedItem("JoinNumberLimiteCorQuente")
            ?.nodeValue?.toIntOrNull()

        // Built even when both limit joins are missing, in which case nulls are passed; the
        // callback lets the dialog notify this view's observers.
        advancedController = AdvancedLightTemperatureController(context, this).also {
            it.loadJoinNumbers(joinLimiteFria, joinLimiteQuente, joinCirco) { notifyViewObservers() }
        }
        advancedController?.buildDialog()

        return this
    }

    override fun atualiza() {
        // Skipped during a drag so server echoes don't move the slider under the user's finger.
        if (sendingTemperature) return

        val tempJoin = temperatureJoinNumber ?: return

        val valor = ServicoComponente.getInstance()
            .buscaAtualizacaoAnalogica(tempJoin)?.valor ?: 0

        // Valor analógico (0-65535) convertido na cor do slider
        val factor = valor * 127 / Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 // 0-127
        val red = 255 - factor             // 255 a 128
        val green = 204                    // fixo
        val blue = 128 + factor            // 128 a 255
        val cor = Color.rgb(red, green, blue)

        post {
            sliderTemperature.setColor(cor)
        }
    }

    override fun getEstaLigado(): Boolean {
        val joinNumber = intensityJoinNumber ?: return false
        val valor = ServicoComponente.getInstance()
            .buscaAtualizacaoAnalogica(joinNumber)?.valor ?: 0
        return valor > 0
    }

    // Lógica da Temperatura

    private fun starSendTemperatureTimer() {
        // Cancels a leftover 2 s task so it can't clear the flag in the middle of this new drag.
        updateTemperaturTask?.cancel()
        sendingTemperature = true
        // Cancels any earlier timer so two timers never send at once.
        sendTemperatureTimer?.cancel()
        sendTemperatureTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    sendTemperature()
                }
            }, 0, 200)
        }
    }

    private fun stopSendTemperatureTimer() {
        sendTemperatureTimer?.cancel()
        // A final send makes sure the released position reaches the server, even between timer
        // ticks.
        sendTemperature()
        updateTemperaturTask?.cancel()
        updateTemperaturTask = object : CancelableHandler() {
            override fun doRun() {
                sendingTemperature = false
                atualiza()
            }
        }
        // After 2 s the flag is cleared and atualiza reloads the server value, giving the device
        // time to settle.
        postDelayed(updateTemperaturTask, 2000)
    }

    private fun sendTemperature() {
        val tempJoin = temperatureJoinNumber ?: return
        notifyViewObservers()

        // Canal azul da cor do slider convertido no valor analógico:
        // blue=255 → posição 127 → envia 65535
        // blue=128 → posição 0   → envia 0
        val blue = Color.blue(sliderTemperature.color)
        // Example: blue 192 gives posEsp 64, and 64 * 65535 / 127 = 33025 after integer division;
        // any blue of 128 or less sends 0.
        val posEsp = blue - 128
        val valor = if (posEsp <= 0) 0 else {
            val envio = posEsp * Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 / 127
            if (envio > Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535) Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 else envio
        }
        ServicoComponente.getInstance().enviarComandoAnalogico(tempJoin, valor)
    }

    // Copiar/Colar

    override fun copiar(): MutableList<Pair<Int, Any>> {
        val copies = sliderIntensity.copiar()
        // If the intensity slider yields nothing, the temperature colour is not copied either.
        val intensityPair = copies.firstOrNull() ?: return ArrayList()
        return mutableListOf(
            intensityPair,
            Pair(temperatureJoinNumber ?: 0, sliderTemperature.color as Any)
        )
    }

    override fun colar(joinNumber: Int, value: Any): Boolean {
        // The branches compare against nullable joins, so a null join never matches; if both joins
        // are equal, the intensity branch wins.
        return when (joinNumber) {
            intensityJoinNumber -> {
                sliderIntensity.colar(joinNumber, value)
            }
            temperatureJoinNumber -> {
                // Non-Int values are refused, so the caller can offer them elsewhere.
                if (value is Int) {
                    sliderTemperature.setColor(value)
                    sendTemperature()
                }
                // Returns true only when the value was applied and sent.
                value is Int
            }
            else -> false
        }
    }

    // Outros

    override fun addViewObserver(viewObserver: ViewObserver) {
        super.addViewObserver(viewObserver)
        // The observer is also registered on the intensity slider, so its changes reach the
        // observer directly.
        sliderIntensity.addViewObserver(viewObserver)
    }

    override fun estaNoScrollView() {}

    override fun getAdicional(): String? = null

    override fun limparAnimacoes() {}

    fun findRoomName(): String? {
        // Goes through the active project's rooms in position order and returns the name of the
        // first room whose lighting devices list this exact view; any missing level yields null.
        return Suporte.getInstancia()
            .projetoAtivo
            ?.listaAmbienteOrdenadaPosicao
            ?.firstOrNull { ambiente ->
                ambiente.mapDispositivos?.get(TipoDispositivo.Iluminacao)?.any { dispositivo ->
                    dispositivo.listaComponentes?.any { componente ->
                        componente == this
                    } == true
                } == true
            }
            ?.nome
    }

    companion object {
        private const val MAX_RGB_CHANNEL_VALUE = 255
    }
}
