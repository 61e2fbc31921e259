/*
 * Shows a dialog with two tonality sliders and a mode toggle, and keeps each one in step with an
 * analog join number on the control system. loadJoinNumbers has to run first so the join numbers
 * and the command callback are set. After that, buildDialog and showDialog create the dialog once,
 * and the first-time setup looks up the views, wires the slider handlers and registers update
 * listeners with Suporte. Slider messages start, stop or single-fire sends, and a continuous send
 * repeats every 200 ms on a Timer. The sending flags stop incoming updates from moving a slider
 * until two seconds after sending stops, and the sliders are kept ordered so hotter never sits
 * above colder.
 */
package br.ind.scenario.embrace2.componentes.lighttemperature

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.componentes.SCheckBox
import br.ind.scenario.embrace2.componentes.SliderRGB
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Constantes
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol.CancelableHandler
import java.util.Timer
import java.util.TimerTask

class AdvancedLightTemperatureController(private val context: Context, private val view: LightTemperature) {
    /**
     * Analog join numbers for the colder bound, the hotter bound and the mode; when one is null,
     * the matching sends and update reads do nothing.
     */
    private var colderJN: Int? = null
    private var hotterJN: Int? = null
    private var modeJN: Int? = null
    /**
     * Stays true until initView finishes the one-time setup, so view lookup, handler wiring and
     * listener registration happen only once per controller.
     */
    private var firstOpening = true
    private var onAnyCommandSent: Runnable? = null

    /**
     * True from the start of a continuous hotter send until two seconds after it stops; while it
     * is set, updateHotter leaves the slider alone and the colder handler forwards its actions to
     * the hotter sender.
     */
    private var sendingHotter = false
    private var hotterListener: UpdatableComponent? = null
    private var sendingColder = false
    private var colderListener: UpdatableComponent? = null

    /**
     * Each start makes a new Timer, because a cancelled Timer cannot be scheduled again.
     */
    private var sendHotterTimer: Timer? = null
    private var sendColderTimer: Timer? = null
    /**
     * Delayed tasks that clear the sending flag and re-read the system value; a new drag cancels a
     * pending one so the flag is not cleared in the middle of that drag.
     */
    private var lateUpdateHotterTask: CancelableHandler? = null
    private var lateUpdateColderTask: CancelableHandler? = null

    private var dialog: Dialog? = null

    private lateinit var ivBack: ImageView
    private lateinit var inTopBar: View
    private lateinit var tvRoomName: TextView
    private lateinit var llCircIllumination: LinearLayout
    private lateinit var cbActivateCirc: SCheckBox
    private lateinit var sliderHotterTonality: SliderRGB
    private lateinit var sliderColderTonality: SliderRGB

    fun loadJoinNumbers(colder: Int?, hotter: Int?, mode: Int?, onAnyCommandSent: Runnable) {
        this.onAnyCommandSent = onAnyCommandSent
        this.colderJN = colder
        this.hotterJN = hotter
        this.modeJN = mode
    }

    /**
     * On phones this queues creation of the full-screen dialog on the view's thread; on tablets it
     * does nothing, because showDialog builds the tablet dialog itself.
     */
    fun buildDialog() {
        if (firstOpening) {
            createDialog()
        }
    }

    /**
     * On tablets, creation, display and setup are posted together, and initView runs after show so
     * the views are looked up in the displayed dialog. On phones, dialog?.show() does nothing
     * until the creation posted by buildDialog has run.
     */
    fun showDialog() {
        if (Suporte.getInstancia().isModoTablet()) {
            view.post(Runnable {
                if (firstOpening) {
                    createTabletDialog()
                }

                dialog?.show()

                if (firstOpening) {
                    initView()
                }
            })
        } else {
            dialog?.show()
        }
    }

    private fun createDialog() {
        if (!Suporte.getInstancia().isModoTablet()) {
            createDefaultDialog()
        }
    }

    private fun createTabletDialog() {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tabletView = inflater.inflate(R.layout.tela_circ_avancado, null)
        dialogBuilder.setView(tabletView)

        dialog = dialogBuilder
            .setCancelable(false)
            .create()
    }

    private fun createDefaultDialog() {
        view.post {
            dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(R.layout.tela_circ_avancado)
                setCancelable(false)
            }

            // With no window the flag cannot be set, so setup is skipped and firstOpening stays
            // true.
            if (dialog!!.window == null)
                return@post

            dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            initView()
        }
    }

    private fun initView() {
        if (firstOpening) {
            setupView()
            startListeners()
            // Cleared only after both steps have run, so a later call skips them.
            firstOpening = false
        }
    }

    private fun setupView() {
        dialog?.apply {
            ivBack = findViewById(R.id.acaoVoltar)
            inTopBar = findViewById(R.id.inTopBar)
            tvRoomName = findViewById(R.id.tvTituloTopo)
            llCircIllumination = findViewById(R.id.llCircIllumination)
            cbActivateCirc = findViewById(R.id.cbActivateCirc)
            sliderHotterTonality = findViewById(R.id.sliderHotterTonality)
            sliderColderTonality = findViewById(R.id.sliderColderTonality)

            // Runs on the main looper and receives slider actions as msg.what codes, as listed
            // above sendHotterCommands.
            sliderHotterTonality.setHandler(object : Handler(Looper.getMainLooper()) {
                @SuppressLint("HandlerLeak")
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val action = msg.what

                    //envia da forma devida
                    sendHotterCommands(action)

                    //equilibra as duas posições de cores
                    val hotterProgress = sliderHotterTonality.colorBarPosition
                    // Hotter may never sit above colder. When it passes it, colder is dragged
                    // along, and if no colder stream is running one is started (or a single send is
                    // made for a single-send action), so the moved position reaches the system too.
                    if (hotterProgress > sliderColderTonality.colorBarPosition) {
                        sliderColderTonality.colorBarPosition = hotterProgress

                        if (!sendingColder) {
                            // A single send (11) passes through as one colder send, and any other
                            // action starts a colder stream. For a release (10), this starts
                            // colder and the check below stops it at once, which leaves one final
                            // send and the two-second hold.
                            sendColderCommands(if (action == 11) 11 else 9)
                        }
                    }

                    //envia a posição para o sistema visto que foi alterada acima
                    if (sendingColder) {
                        sendColderCommands(action)
                    }
                }
            })

            sliderColderTonality.setHandler(object : Handler(Looper.getMainLooper()) {
                @SuppressLint("HandlerLeak")
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val action = msg.what

                    //envia da forma devida
                    sendColderCommands(action)

                    //equilibra as duas posições de cores
                    val hotterProgress = sliderHotterTonality.colorBarPosition
                    val colderProcess = sliderColderTonality.colorBarPosition
                    // Mirror of the hotter rule: colder may never drop below hotter, so hotter is
                    // pulled down with it and sent the same way.
                    if (colderProcess < hotterProgress) {
                        sliderHotterTonality.colorBarPosition = colderProcess

                        if (!sendingHotter) {
                            sendHotterCommands(if (action == 11) 11 else 9)
                        }
                    }

                    //envia a posição para o sistema visto que foi alterada acima
                    if (sendingHotter) {
                        sendHotterCommands(action)
                    }
                }
            })

            // The callback fires before the toggle is sent, as sendTonality does before every
            // tonality send.
            llCircIllumination.setOnClickListener {
                onAnyCommandSent?.run()
                sendToggleCirc()
            }

            // Both the back arrow and the top bar close the dialog.
            ivBack.setOnClickListener {
                dismiss()
            }

            inTopBar.setOnClickListener {
                dismiss()
            }

            tvRoomName.text = view.findRoomName()
        }
    }

    //9 inicia o envio contínuo, 10 e 12 param, 11 envia uma vez
    private fun sendHotterCommands(type: Int) {
        when (type) {
            9 -> {
                startSendingHotter()
            }
            10, 12 -> {
                stopSendingHotter()
            }
            11 -> {
                sendHotter()
            }
        }
    }

    private fun sendColderCommands(type: Int) {
        when (type) {
            9 -> {
                startSendingColder()
            }
            10, 12 -> {
                stopSendingColder()
            }
            11 -> {
                sendColder()
            }
        }
    }

    /**
     * Each listener is registered under its join number as a string key and called once right
     * away, so the controls show the system's current values on first opening. The colder and
     * hotter listeners are kept in fields so the late-update tasks can call them again; the mode
     * listener needs no field.
     */
    private fun startListeners() {
        colderListener = object : UpdatableComponent {
            override fun atualiza() {
                updateColder()
            }
        }
        Suporte.getInstancia().adicionarComponente("$colderJN", colderListener)
        colderListener?.atualiza()

        hotterListener = object : UpdatableComponent {
            override fun atualiza() {
                updateHotter()
            }
        }
        Suporte.getInstancia().adicionarComponente("$hotterJN", hotterListener)
        hotterListener?.atualiza()

        val modeListener = object : UpdatableComponent {
            override fun atualiza() {
                updateToggleCirc()
            }
        }
        Suporte.getInstancia().adicionarComponente("$modeJN", modeListener)
        modeListener.atualiza()
    }

    /**
     * A missing update reads as 0, so the box is checked only for a positive value.
     */
    private fun updateToggleCirc() {
        modeJN?.let {
            val atualizacao = ServicoComponente.getInstance().buscaAtualizacaoAnalogica(it)
            val valorAtual = atualizacao?.valor ?: 0

            cbActivateCirc.setSelecionado(valorAtual > 0)
        }
    }

    private fun updateHotter() {
        val jn = hotterJN
        if (jn != null) {
            // Posted so the slider is touched on the UI thread; the sending check is made when the
            // post runs, not when the update arrives.
            view.post {
                if (sendingHotter) return@post

                val atualizacaoAnalogica = ServicoComponente.getInstance().buscaAtualizacaoAnalogica(jn)
                val joinNumberValue = atualizacaoAnalogica?.valor ?: 0

                sliderHotterTonality.colorBarPosition = joinNumberValue
            }
        }
    }

    private fun updateColder() {
        val jn = colderJN
        if (jn != null) {
            view.post {
                if (sendingColder) return@post

                val atualizacaoAnalogica = ServicoComponente.getInstance().buscaAtualizacaoAnalogica(jn)
                val joinNumberValue = atualizacaoAnalogica?.valor ?: 0

                sliderColderTonality.colorBarPosition = joinNumberValue
            }
        }
    }

    /**
     * Sends the opposite of the checkbox's current state, 1 when unchecked and 0 when checked; the
     * box itself changes only when the mode listener reports the new value.
     */
    private fun sendToggleCirc() {
        modeJN?.let {
            val send = if (!cbActivateCirc.estaSelecionado()) 1 else 0
            ServicoComponente.getInstance().enviarComandoAnalogico(it, send)
        }
    }

    /**
     * Cancelling the pending late update first means a drag that starts within two seconds of the
     * last one keeps sendingHotter true.
     */
    private fun startSendingHotter() {
        lateUpdateHotterTask?.cancel()
        sendingHotter = true
        sendHotterTimer?.cancel()
        sendHotterTimer = Timer()
        // The first send goes out at once, then one every 200 ms on the timer's own thread.
        sendHotterTimer?.schedule(object : TimerTask() {
            override fun run() {
                sendHotter()
            }
        }, 0L, 200L)
    }

    /**
     * The final send carries the release position, and the delayed task then clears the flag after
     * two seconds and re-reads the system value into the slider.
     */
    private fun stopSendingHotter() {
        sendHotterTimer?.cancel()

        sendHotter()

        lateUpdateHotterTask?.cancel()
        lateUpdateHotterTask = object : CancelableHandler() {
            override fun doRun() {
                sendingHotter = false
                hotterListener?.atualiza()
            }
        }
        view.postDelayed(lateUpdateHotterTask, 2000L)
    }

    /**
     * Same sequence as startSendingHotter, for the colder join number and its own flag, timer and
     * late task.
     */
    private fun startSendingColder() {
        lateUpdateColderTask?.cancel()
        sendingColder = true
        sendColderTimer?.cancel()
        sendColderTimer = Timer()
        sendColderTimer?.schedule(object : TimerTask() {
            override fun run() {
                sendColder()
            }
        }, 0L, 200L)
    }

    private fun stopSendingColder() {
        sendColderTimer?.cancel()

        sendColder()

        lateUpdateColderTask?.cancel()
        lateUpdateColderTask = object : CancelableHandler() {
            override fun doRun() {
                sendingColder = false
                colderListener?.atualiza()
            }
        }
        view.postDelayed(lateUpdateColderTask, 2000L)
    }

    private fun sendHotter() {
        // Only the slider color's blue channel is read as the position; sendTonality maps it to
        // the join number range.
        val progress = Color.blue(sliderHotterTonality.getColor())
        hotterJN?.let { sendTonality(progress, it) }
    }

    private fun sendColder() {
        val progress = Color.blue(sliderColderTonality.getColor())
        colderJN?.let { sendTonality(progress, it) }
    }

    //converte o canal azul (128..255) para a faixa do join number (0..65535)
    private fun sendTonality(progress: Int, joinNumber: Int) {
        onAnyCommandSent?.run()
        // Example with maxJN as 65535: blue 192 gives position 64, and 65535 * 64 / 127 = 33025
        // after integer division. Blue 128 gives 0 and blue 255 gives 65535, and a blue below 128
        // would go negative, so it is clamped to 0.
        val maxColor = 127
        val maxJN = Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535
        val position = progress - 128
        var joinNumberValue = maxJN * position / maxColor
        if (joinNumberValue < 0) {
            joinNumberValue = 0
        } else if (joinNumberValue > maxJN) {
            joinNumberValue = maxJN
        }

        ServicoComponente.getInstance().enviarComandoAnalogico(joinNumber, joinNumberValue)
    }

    companion object {
        private const val MAX_RGB_CHANNEL_VALUE = 255
    }
}
