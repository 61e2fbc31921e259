/*
 * Hosts a Botao, inflated from view binding and configured from an XML node, and widens the
 * button's side padding while its activity is starting or marked as the last one activated.
 * carregarXML stores the node and inflates on the main thread. After that, the button's activation
 * listener and setLastActivityActivated each update one of two flags and restyle. Before
 * inflation, bind is null, so width and style changes do nothing.
 */
package br.ind.scenario.embrace2.componentes

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import br.ind.scenario.embrace2.databinding.BotaoAtividadeViewBinding
import br.ind.scenario.embrace2.util.dpToPixel
import org.w3c.dom.Node

class BotaoAtividade @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    ISuporteXML {

    private var nodeItem: Node? = null
    private var bind: BotaoAtividadeViewBinding? = null
    private var starting: Boolean = false
    private var enabled: Boolean = false

    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    private fun initialize(context: Context, nodeItem: Node) {
        val binding = BotaoAtividadeViewBinding.inflate(
            LayoutInflater.from(context), this, true
        ).apply {
            // Define starting inicial
            setStarting(this@BotaoAtividade.starting)
            bButton.carregarXML(nodeItem)
            bButton.estaNoScrollView()
            bButton.setActivityActivationListener { isStarting ->
                this@BotaoAtividade.starting = isStarting
                setStarting(isStarting)
                // The listener may run on another thread, and updateStyle changes views, so
                // off-main calls are posted to the main looper.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Already on main, apply immediately
                    updateStyle()
                } else {
                    Handler(Looper.getMainLooper()).post {
                        updateStyle()
                    }
                }
            }
        }
        bind = binding
    }

    fun setWidthButton(newWidth: Float) {
        // For example, 400 gives 295 dp and 200 gives 180 dp.
        val adjustedWidth = if (newWidth > 315f) {
            295f
        } else {
            newWidth - 20f
        }
        val dpToPixel = dpToPixel(adjustedWidth, resources)
        val layoutParams = LayoutParams(dpToPixel, LayoutParams.MATCH_PARENT)
        bind?.bButton?.layoutParams = layoutParams
    }

    private fun updateStyle() {
        bind?.let {
            // Reduz padding quando inativo e não starting
            val padding = if (starting || enabled) {
                dpToPixel(60f, resources)
            } else {
                dpToPixel(10f, resources)
            }
            it.bButton.setPadding(padding, 0, padding, 0)
            it.bButton.showRelease()
        }
    }

    fun setLastActivityActivated(state: Pair<Int, Boolean>) {
        // Returns early, leaving enabled unchanged, when the node lacks two ancestors or a Code
        // attribute.
        val attributes = nodeItem?.parentNode?.parentNode?.attributes ?: return
        val codeValue = attributes.getNamedItem("Code")?.nodeValue ?: return
        val parsedCode = codeValue.toInt()
        // With Code "3", the pair (3, true) enables; (3, false) or (4, true) disables.
        enabled = parsedCode == state.first && state.second
        bind?.setOn(enabled)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateStyle()
        } else {
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                updateStyle()
            }
        }
    }

    val joinNumber: Int get() {
        // Requires carregarXML first and a numeric JoinNumber attribute, otherwise this throws.
        return nodeItem!!.attributes.getNamedItem("JoinNumber").nodeValue.toInt()
    }

    val botao: Botao? get() {
        return bind?.bButton
    }

    override fun carregarXML(nodeItem: Node): Any {
        this.nodeItem = nodeItem
        // Inflation adds child views, so it only runs on the main thread, posting there when
        // needed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initialize(context, nodeItem)
        } else {
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                initialize(context, nodeItem)
            }
        }
        return this
    }
}
