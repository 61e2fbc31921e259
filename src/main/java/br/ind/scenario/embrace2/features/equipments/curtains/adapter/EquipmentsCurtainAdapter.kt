/*
 * Shows a list of curtains, each row with close, open and pause buttons and an optional slider.
 * Pressing and releasing a button calls onAction with the curtain code, the button's state and
 * true or false. Each bound row registers a button-highlight listener under its curtain code, and
 * the listener is removed again on rebind or recycle. updateCurtain merges incoming data into the
 * list and calls that listener, so the active button changes without rebinding the row.
 */
package br.ind.scenario.embrace2.features.equipments.curtains.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.databinding.EquipmentsCurtainItemBinding
import br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain
import br.ind.scenario.embrace2.features.equipments.curtains.models.CurtainState
import br.ind.scenario.embrace2.servico.ServicoComponente

class EquipmentsCurtainAdapter(private val curtains: MutableList<Curtain>, private val onAction: (Int, CurtainState, Boolean) -> Unit) : RecyclerView.Adapter<EquipmentsCurtainAdapter.ViewHolder>() {

    /**
     * Keyed by curtain code, so only the most recently bound row for a code receives state
     * updates.
     */
    private val curtainButtonListeners = mutableMapOf<Int, (CurtainState) -> Unit>()

    inner class ViewHolder(val binder: EquipmentsCurtainItemBinding) : RecyclerView.ViewHolder(binder.root) {
        var buttonListener: ((CurtainState) -> Unit)? = null

        init {
            // adapterPosition is read when the event fires, so a reused holder always reports the
            // curtain it currently shows.
            binder.ebClose.setOnActionDownListener { onAction(curtains[adapterPosition].code, CurtainState.DOWN, true) }
            binder.ebClose.setOnActionUpListener { onAction(curtains[adapterPosition].code, CurtainState.DOWN, false) }
            binder.ebOpen.setOnActionDownListener { onAction(curtains[adapterPosition].code, CurtainState.UP, true) }
            binder.ebOpen.setOnActionUpListener { onAction(curtains[adapterPosition].code, CurtainState.UP, false) }
            binder.ebPause.setOnActionDownListener { onAction(curtains[adapterPosition].code, CurtainState.STOP, true) }
            binder.ebPause.setOnActionUpListener { onAction(curtains[adapterPosition].code, CurtainState.STOP, false) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = EquipmentsCurtainItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return curtains.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binder = holder.binder
        val curtain = curtains[position]

        // Slider setup is skipped when there is no join number; otherwise progress starts from the
        // last analog status for that join, if one exists.
        curtain.sliderJoinNumber?.let { join ->
            binder.svSlider.setJoinNumber(join)
            ServicoComponente.getInstance().buscaAtualizacaoAnalogica(join)?.let { status ->
                binder.svSlider.setProgress(status.valor)
            }
        }

        // Unregisters the listener from this holder's previous bind, so a reused holder stops
        // tracking its old curtain.
        holder.buttonListener?.let { curtainButtonListeners.values.remove(it) }
        // Each state activates exactly one button, for example UP activates only ebOpen.
        val listener = { state: CurtainState ->
            binder.ebClose.isActivated = state == CurtainState.DOWN
            binder.ebOpen.isActivated = state == CurtainState.UP
            binder.ebPause.isActivated = state == CurtainState.STOP
        }
        holder.buttonListener = listener
        curtainButtonListeners[curtain.code] = listener

        binder.curtain = curtain
        binder.executePendingBindings()
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Once recycled, updates for this curtain reach no views until the row is bound again.
        holder.buttonListener?.let { curtainButtonListeners.values.remove(it) }
        holder.buttonListener = null
    }

    /**
     * Returns false when no curtain has the given code. The join number is copied only if the
     * stored curtain has enabledSlider and the new value is non-null, and a null state leaves the
     * buttons unchanged.
     */
    fun updateCurtain(curtain: Curtain): Boolean {
        with(curtains.indexOfFirst { it.code == curtain.code }) {
            if (this < 0) {
                return false
            }
            val curtainItem = curtains[this]
            if (curtainItem.enabledSlider && null != curtain.sliderJoinNumber) {
                curtainItem.sliderJoinNumber = curtain.sliderJoinNumber
            }
            if (null != curtain.state) {
                curtainItem.state = curtain.state
                curtainButtonListeners[curtain.code]?.invoke(curtain.state!!)
            }
            curtains[this] = curtainItem
            return true
        }
    }
}
