/*
 * Shows rooms whose sources are on as a list the user can tick. Tapping a row flips its selection
 * and tells the dialog, through enableSelectedButton, whether any row is still selected. update
 * appends rows, and getAll and getSelected return room codes from the current rows.
 */
package br.ind.scenario.embrace2.features.multiroom.dialogs.off

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.databinding.SourcePowerOffItemBinding
import br.ind.scenario.embrace2.features.multiroom.models.RoomToPowerOff

class SourcePowerOffAdapter(
    private val roomSourcesOn: MutableList<RoomToPowerOff> = mutableListOf(),
    private val enableSelectedButton: (Boolean) -> Unit
) : RecyclerView.Adapter<SourcePowerOffAdapter.ViewHolder>() {

    class ViewHolder(val binder: SourcePowerOffItemBinding) : RecyclerView.ViewHolder(binder.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binder = SourcePowerOffItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binder)
    }

    override fun getItemCount(): Int = roomSourcesOn.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binder = holder.binder
        binder.room = roomSourcesOn[position]

        binder.root.setOnClickListener {
            // The item is changed in place; apply returns the same object, so the assignment
            // writes that object back into its own slot.
            roomSourcesOn[position] = roomSourcesOn[position].apply {
                selected = !selected
            }

            // After the last selected row is cleared this is false, so the callback can disable
            // its button.
            val enableButton = roomSourcesOn.any { it.selected }

            enableSelectedButton(enableButton)

            notifyItemChanged(position)
        }
    }

    fun update(updateRoomSourcesOn: List<RoomToPowerOff>) {
        roomSourcesOn.addAll(updateRoomSourcesOn)
        notifyItemRangeInserted(0, roomSourcesOn.size)
    }

    /**
     * Returns a new list with every row's room code in list order, whether the row is selected or
     * not.
     */
    fun getAll(): List<Int> {
        val allSelected = mutableListOf<Int>()
        allSelected.addAll(roomSourcesOn.map { it.roomCode })
        return allSelected
    }

    /**
     * Returns the codes of selected rows only, in list order, and an empty list when none is
     * selected.
     */
    fun getSelected(): List<Int> {
        val allSelected = mutableListOf<Int>()
        allSelected.addAll(roomSourcesOn.filter { it.selected }.map { it.roomCode })
        return allSelected
    }
}
