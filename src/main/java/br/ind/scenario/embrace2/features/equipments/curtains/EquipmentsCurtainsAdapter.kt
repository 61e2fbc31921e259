/*
 * RecyclerView adapter showing one row per room, each row holding an inner adapter with that
 * room's curtains. Every bind stores a per-room runnable that recomputes the row icon from analog
 * values in the component service singleton. updateCurtain first runs the room's runnable, then
 * offers the update to the inner adapters from newest to oldest. An update that no inner adapter
 * accepts is queued as a TryTask and retried whenever a row is bound.
 */
package br.ind.scenario.embrace2.features.equipments.curtains

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.databinding.EquipmentsCurtainsItemBinding
import br.ind.scenario.embrace2.features.equipments.curtains.adapter.EquipmentsCurtainAdapter
import br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain
import br.ind.scenario.embrace2.features.equipments.curtains.models.CurtainState
import br.ind.scenario.embrace2.features.equipments.curtains.models.RoomCurtain
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.util.TryTask

class EquipmentsCurtainsAdapter(
    private val roomCurtains: List<RoomCurtain> = ArrayList(),
    private val onAction: (deviceCode: Int, curtainState: CurtainState, press: Boolean) -> Unit
) :
    RecyclerView.Adapter<EquipmentsCurtainsAdapter.ViewHolder>() {

    /**
     * Keyed by room code, so rebinding a room replaces its earlier runnable.
     */
    private val roomListener = LinkedHashMap<Int, Runnable>()

    /**
     * Gains one adapter per bind; updateCurtain searches it newest first.
     */
    private val internalAdapters = ArrayList<EquipmentsCurtainAdapter>()

    // Curtain updates not yet applied to any inner adapter; retried on each bind
    private val tasks = ArrayList<TryTask>()
    inner class ViewHolder(
        val binder: EquipmentsCurtainsItemBinding,
    ) : RecyclerView.ViewHolder(binder.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            EquipmentsCurtainsItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return roomCurtains.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binder = holder.binder
        val current = roomCurtains[position]
        val equipmentsCurtainAdapter = EquipmentsCurtainAdapter(current.curtains, onAction)

        internalAdapters.add(equipmentsCurtainAdapter);

        var iconState = getIconState(current)

        roomListener[current.roomCode] = Runnable {
            // The holder may now show another room or have no position (-1). getOrNull then yields
            // a different code or null, and the refresh is skipped.
            if(roomCurtains.getOrNull(holder.adapterPosition)?.roomCode != current.roomCode) return@Runnable
            iconState = getIconState(current)
            binder.setIcon(if(iconState) R.drawable.ic_icon_feed_cortina_press else R.drawable.ic_icon_feed_cortina)
        }

        binder.setRoomName(current.roomName)
        binder.setIcon(if(iconState) R.drawable.ic_icon_feed_cortina_press else R.drawable.ic_icon_feed_cortina)
        binder.setAdapter(equipmentsCurtainAdapter)

        // Tasks are copied under the lock and run outside it. Each task that succeeds is then
        // removed.
        val copy = ArrayList<TryTask>()
        synchronized(tasks){
            copy.addAll(tasks)
        }
        for(task in copy){
            if(task.run()){
                synchronized(tasks){
                    tasks.remove(task)
                }
            }
        }

        binder.executePendingBindings()
    }

    /**
     * A room counts as active when any slider-enabled curtain with a join number has an analog
     * value above 0. A missing update counts as 0, since the elvis binds before the comparison: a
     * value of 35 gives true, null gives false.
     */
    private fun getIconState(current: RoomCurtain): Boolean{
        val curtainsWithSlider = current.curtains
            .filter { (it.enabledSlider && it.sliderJoinNumber != null) }

        for(sliderCurtain in curtainsWithSlider){
            sliderCurtain.sliderJoinNumber?.let {
                if(ServicoComponente.getInstance().buscaAtualizacaoAnalogica(it)?.valor
                        ?: 0 > 0
                ){
                    return true
                }
            }
        }

        return false
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Only the first room holding the curtain code has its icon refreshed.
     */
    fun updateCurtain(curtain: Curtain){
        roomCurtains.find { roomCurtain ->
            roomCurtain.curtains.any {
                it.code == curtain.code
            }
        }?.let {
            roomListener[it.roomCode]?.run()
        }

        val task = TryTask {
            for(adapter in internalAdapters.asReversed()){
                if(adapter.updateCurtain(curtain)){
                    return@TryTask true
                }
            }
            return@TryTask false
        }

        // Fails when no inner adapter accepts the curtain, for example before its row is bound.
        // The task then waits for a later bind.
        if(!task.run()){
            synchronized(tasks){
                tasks.add(task)
            }
        }
    }

}
