/*
 * Lists the rooms of one device type in a RecyclerView, showing each row's on/off state and extra
 * text from a map keyed by room code. Row clicks go to roomListener. When the project supports
 * powering off, status clicks go to actionListener with the room's current state. A true result
 * under multi-room support marks the room pending, so its status blinks until finishPending clears
 * it. updateRooms appends rooms, and updateState replaces a room's state only when it differs.
 */
package br.ind.scenario.embrace2.features.equipments.generic

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.databinding.EquipmentsRoomItemBinding
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.servico.GerenciadorProjeto

class EquipmentsRoomsAdapter(
    private val type: TipoDispositivo,
    private val rooms: MutableList<SAmbiente> = mutableListOf(),
    private val states: MutableMap<Int, EquipmentRoomState> = mutableMapOf(),
    private val pendingValues: MutableMap<Int, Boolean> = mutableMapOf(),
    private val roomListener: (SAmbiente) -> Unit,
    private val actionListener: (SAmbiente, Boolean) -> Boolean
) : RecyclerView.Adapter<EquipmentsRoomsAdapter.ViewHolder>() {

    inner class ViewHolder(val binder: EquipmentsRoomItemBinding) :
        RecyclerView.ViewHolder(binder.root) {

        init {
            binder.root.setOnClickListener {
                // adapterPosition is read when the click happens, so the room matches the row's
                // current position rather than its position at creation.
                roomListener(rooms[adapterPosition])
            }
            
            val gerenciadorProjeto = GerenciadorProjeto.getInstance()
            // The status listener is attached once per holder; without ACTIVITY_POWER_OFF support,
            // clStatus gets no click handling at all.
            if (gerenciadorProjeto.isCompatible(FEATURE_VERSION.ACTIVITY_POWER_OFF)) {
                binder.clStatus.setOnClickListener {
                    val room = rooms[adapterPosition]
                    // A room with no state received yet counts as off.
                    val currentState = states[room.codigo]?.state ?: false
                    val success = actionListener(room, currentState)
                    if (success && gerenciadorProjeto.isCompatible(FEATURE_VERSION.MULTI_ROOM)) {
                        pendingValues[room.codigo] = true
                        notifyItemChanged(adapterPosition)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binder = EquipmentsRoomItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binder)
    }

    override fun getItemCount() = rooms.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.binder) {
            val room = rooms[position]
            val state = states[room.codigo]
            val pending = pendingValues[room.codigo] ?: false
            this.type = this@EquipmentsRoomsAdapter.type
            this.roomName = room.nome
            this.roomState = state?.state ?: false
            this.hasAdditional = state?.hasAdditional ?: false
            this.additional = state?.additional ?: ""

            // Blink the status while an action is still pending
            if(pending) {
                // The status starts invisible and waits 500 ms. It then fades in over 500 ms and
                // reverses, repeating until a rebind with no pending flag clears it.
                val anim = AlphaAnimation(0.0f, 1.0f).apply {
                    duration = 500
                    startOffset = 500L
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                }
                clStatus.startAnimation(anim)
            } else {
                // Holders are recycled, so without this a row reused for a non-pending room would
                // keep blinking.
                clStatus.clearAnimation()
            }

            executePendingBindings()
        }
    }

    fun updateRooms(rooms: List<SAmbiente>) {
        this.rooms.addAll(rooms)
        // New rooms go after the existing ones, e.g. 3 existing plus 2 new gives
        // notifyItemRangeInserted(3, 2).
        notifyItemRangeInserted(this.rooms.size - rooms.size, rooms.size)
    }

    fun updateState(update: EquipmentRoomState) {
        val item = states[update.roomCode]
        // With no stored state, item?.state is null and differs from any update, so the first
        // update for a room is always stored. The later clauses run only when item is non-null.
        if (
            (item?.state != update.state)
            || (item.hasAdditional != update.hasAdditional)
            || (item.additional != update.additional)
        ) {
            states[update.roomCode] = update
            val idx = rooms.indexOfFirst { it.codigo == update.roomCode }
            if (idx >= 0) {
                notifyItemChanged(idx)
            }
        }
    }

    fun finishPending(roomCode: Int) {
        // Removing a code that is not pending does nothing, but the row is still rebound.
        pendingValues.remove(roomCode)
        val idx = rooms.indexOfFirst { it.codigo == roomCode }
        if(idx >= 0) {
            notifyItemChanged(idx)
        }
    }
}
